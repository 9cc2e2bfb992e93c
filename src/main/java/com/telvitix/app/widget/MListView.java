/*
 * A ListView that drives several companion views from its own scroll events. A ListLoadState
 * footer is added in the constructor. When scrolling stops with that footer fully shown and not
 * already Loading or TheEnd, the footer is set to Loading and the load listener is called; the
 * caller later changes it through setState. The same listener shows and hides a back-to-top view
 * and collapses or expands a search view. It enables a SwipeRefreshLayout only when the list is at
 * its very top, reports whether a bottom bar overlaps a header view, and estimates the total
 * scroll offset from remembered row heights. The companions are set through setters, and most are
 * checked for null before use.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.utils.AnimUtils;

import loadmore.ListLoadState;

public class MListView extends ListView {
    public interface LoadDataListener {
        void onLoadDataListener();
    }

    public interface ScrollYListener {
        void onScrollYChanged(int scrollY);
    }

    public interface ToTopHoverListener {
        void onTopHoverChanged(boolean stick);
    }

    private ToTopHoverListener hoverListener;

    private LoadDataListener loadListener;
    private TextView textView;
    private AbsListView listView;
    private Context context;
    private View headerView;
    private ListLoadState footer;
    /**
     * True only when the first row is at the very top or there are no rows; it gates the refresh
     * layout and expanding the search view.
     */
    private boolean scrollEnabled = true;
    private boolean loadEnabled = true;

    public MListView(Context context) {
        this(context, null);
    }

    private ScrollYListener scrollYListener;

    public void setScollYCallBack(ScrollYListener scollYCallBack) {
        this.scrollYListener = scollYCallBack;
    }

    public MListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private int scrollState;

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The footer counts as the last row, so a last visible position of getCount() - 1 means
        // the footer is on screen.
        footer = new ListLoadState(getContext());
        addFooterView(footer.getFooterView());
        this.setOnScrollListener(new OnScrollListener() {
            // Keyed by adapter position, each record holds the height and top a row had when it
            // was last the first visible row.
            private SparseArray itemRecords = new SparseArray<ItemRecord>(0);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (toTopView != null) {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                            AnimUtils.hide(toTopView);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            AnimUtils.hide(toTopView);
                            break;
                        case SCROLL_STATE_IDLE:
                            // The back-to-top view is hidden while scrolling and shown after the
                            // scroll stops only if the last visible position is above 21.
                            if (getLastVisiblePosition() > 21) {
                                AnimUtils.show(toTopView);
                            } else {
                                AnimUtils.hide(toTopView);
                            }
                            break;
                    }
                }

                if (searchView != null) {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                            AnimUtils.collapseView(searchView);
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            AnimUtils.collapseView(searchView);
                            break;
                        case SCROLL_STATE_IDLE:
                            AnimUtils.expandView(searchView);
                            break;
                    }
                }

                // Loading is requested only once scrolling has stopped, the footer is the last
                // visible row, and no load is running or finished.
                if (footer.getState() != ListLoadState.LoadState.Loading
                        && footer.getState() != ListLoadState.LoadState.TheEnd
                        && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view
                        .getCount() - 1) {
                    // getChildAt counts only on-screen rows, so the last visible row's child index
                    // is last minus first visible position.
                    View bottomChildView = view.getChildAt(view
                            .getLastVisiblePosition()
                            - view.getFirstVisiblePosition());
                    // The footer's bottom must lie within the list height, e.g. list height 800
                    // and footer bottom 790 loads, while a bottom of 820 does not.
                    if (view.getHeight() >= bottomChildView.getBottom()) {
                        if (loadListener != null) {
                            // Setting Loading before the callback keeps later idle events from
                            // starting a second load until setState changes it.
                            footer.setState(ListLoadState.LoadState.Loading);
                            loadListener.onLoadDataListener();
                        }
                    }
                }
            }

            private int firstVisibleIndex = 0;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // With both header and bottom bar set, hoverListener is called without a null
                // check, so it must be set too.
                if (headerView != null && bottomBar != null) {
                    int[] mHeaderLoc = new int[2];
                    headerView.getLocationOnScreen(mHeaderLoc);
                    int headX = mHeaderLoc[0];
                    int headY = mHeaderLoc[1];

                    int[] mTobLoc = new int[2];
                    bottomBar.getLocationOnScreen(mTobLoc);
                    int tobHeadX = mTobLoc[0];
                    int tobHeadY = mTobLoc[1];

                    // Compares screen y values: a bar at y 100 and 50 high ends at 150, so a
                    // header top at 120 reports true.
                    if (tobHeadY + bottomBar.getHeight() > headY) {
                        hoverListener.onTopHoverChanged(true);
                    } else {
                        hoverListener.onTopHoverChanged(false);
                    }
                }
                if (view != null && view.getChildCount() > 0) {
                    // ListView顶部空白的时候，禁止SwipeRefreshLayout调用
                    boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                    // Both checks are needed, because row 0 can be first visible while partly
                    // scrolled off the top.
                    boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                    // 当第一个条目可见的时候
                    if (firstItemVisible && topOfFirstItemVisible) {
                        scrollEnabled = true;
                    } else {
                        scrollEnabled = false;
                    }
                } else if (view.getChildCount() == 0) {
                    // An empty list counts as being at the top, so pull-to-refresh stays enabled.
                    scrollEnabled = true;
                }

                if (refreshLayout != null)
                    refreshLayout.setEnabled(scrollEnabled);

                // Saved for computeScrolledHeight, which reads it and not a parameter.
                firstVisibleIndex = firstVisibleItem;
                if (scrollYListener != null) {
                    View firstView = view.getChildAt(0);
                    if (firstView != null) {
                        ItemRecord itemRecord = (ItemRecord) itemRecords
                                .get(firstVisibleItem);
                        if (itemRecord == null) {
                            itemRecord = new ItemRecord();
                        }
                        itemRecord.itemHeight = firstView.getHeight();
                        itemRecord.itemTop = firstView.getTop();
                        // append overwrites an existing record at the same key, so each row keeps
                        // only its latest height and top.
                        itemRecords.append(firstVisibleItem, itemRecord);
                        int h = computeScrolledHeight();
                        if (scrollYListener != null) {
                            scrollYListener.onScrollYChanged(h);
                        }
                    }
                }

                // 列表回到顶部时展开搜索栏
                if (scrollEnabled) {
                    if (searchView != null) {
                        AnimUtils.expandView(searchView);
                    }
                }
            }

            // Adds up the stored heights of rows above the first visible one, where rows never
            // seen add 0, then subtracts the first row's top, which is zero or negative. E.g. rows
            // 0 and 1 at 100 each with row 2 at top -30 gives 230.
            private int computeScrolledHeight() {
                int h = 0;
                for (int idx = 0; idx < firstVisibleIndex; ++idx) {
                    ItemRecord itemRecod = (ItemRecord) itemRecords.get(idx);
                    if (itemRecod != null) {
                        h += itemRecod.itemHeight;

                    }
                }
                ItemRecord itemRecod = (ItemRecord) itemRecords
                        .get(firstVisibleIndex);
                if (itemRecod == null)
                    itemRecod = new ItemRecord();
                return h - itemRecod.itemTop;
            }

            class ItemRecord {
                int itemHeight = 0;
                int itemTop = 0;

                ItemRecord() {

                }
            }
        });

    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setToTopView(ImageView toTopView) {
        this.toTopView = toTopView;
    }

    private ImageView toTopView;
    private RelativeLayout bottomBar;
    private View searchView;

    public void setLlTob(RelativeLayout llTob) {
        this.bottomBar = llTob;
    }

    public void setSearchView(View searchView) {
        this.searchView = searchView;
    }

    /**
     * The caller uses this to end the Loading state after a load, or to mark TheEnd so no further
     * loads are requested.
     */
    public void setState(ListLoadState.LoadState status) {
        footer.setState(status);
    }

    public void setOnLoadListenr(LoadDataListener onLoadDataListenerenr) {
        this.loadListener = onLoadDataListenerenr;
    }

    public void setOnTobHoverListener(ToTopHoverListener onTobHoverListener) {
        this.hoverListener = onTobHoverListener;
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * Without this, scrolling does not change any refresh layout.
     */
    public void setSwipeRefreshLayoutSilde(SwipeRefreshLayout swipeRefreshLayout) {
        this.refreshLayout = swipeRefreshLayout;
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
    }

}
