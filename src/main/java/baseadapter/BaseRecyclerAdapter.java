/*
 * Feeds a RecyclerView from a list plus up to three fixed rows. All header views share one
 * vertical LinearLayout and all footers another, so each side takes at most one adapter position.
 * getItemCount, getItemViewType and getLoadMorePosition all derive positions from the same counts,
 * and binding maps a position back to a data index by subtracting the header count. Binding the
 * load-more row triggers the listener, and the status kept in loadMoreView decides when it may
 * fire again.
 */
package baseadapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import loadmore.LoadMoreView;
import loadmore.SimpleLoadMoreView;

/**
 * RecyclerView 通用适配器：子类只需实现 convert 绑定一行。
 * 行的顺序：头部（addHeaderView 的视图）、数据、尾部（addFooterView 的视图）、加载更多。
 * 加载更多在设置了 RequestLoadMoreListener 且有数据时出现，滑到它时回调 onLoadMoreRequested；
 * 数据到达后调用 loadMoreComplete，没有更多时调用 loadMoreEnd。
 */
public abstract class BaseRecyclerAdapter<T, VH extends ItemHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Types of the fixed rows; getDefItemViewType must return other values, or data rows would be
     * built and bound as fixed rows.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;

    /**
     * openLoadAnimation: rows slide in from their own height below.
     */
    public static final int SLIDEIN_BOTTOM = 3;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * Span of a data row in a GridLayoutManager; position is the index in getData().
     */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    protected Context context;
    protected List<T> data;
    private int layoutResId;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable = false;
    /**
     * loadMoreEnable switches the row on and off; nextLoadEnable turns false on loadMoreEnd and
     * back to true on setNewData or loadMoreComplete.
     */
    private boolean nextLoadEnable = false;

    private SpanSizeLookup spanSizeLookup;
    private int loadAnimationType;
    /**
     * Highest layout position that has slid in; setNewData resets it to -1 so a new list animates
     * again.
     */
    private int lastAnimatedPosition = -1;

    /**
     * The list is kept, not copied, so changes the caller makes to it show after a notify.
     */
    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    public List<T> getItems() {
        return data;
    }

    /**
     * With a load-more listener set, loading turns on again with status idle, so a refreshed first
     * page can page even after an earlier loadMoreEnd.
     */
    public void setNewData(List<T> data) {
        this.data = data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            loadMoreEnable = true;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_IDLE);
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place, so that list must be mutable; the whole adapter is
     * redrawn, not only the new range.
     */
    public void addData(List<T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        addData(items);
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = createFixedLayout(header.getContext());
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = createFixedLayout(footer.getContext());
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    private LinearLayout createFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public int getHeaderLayoutCount() {
        // Either 0 or 1: all headers share one position, and a layout with no children takes none.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * The RecyclerView is kept only to post load requests; paging turns on at once, though the row
     * stays hidden while the list is empty.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        nextLoadEnable = true;
        loadMoreEnable = true;
    }

    /**
     * Redraws only when the row really appears or disappears; e.g. passing true while the list is
     * empty changes no count, so neither the status nor the view changes.
     */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        if (oldCount != getLoadMoreViewCount()) {
            if (enable) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_IDLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 本页加载完成，还可以继续加载。
     */
    public void loadMoreComplete() {
        // With no load-more row there is nothing to redraw, so the call returns with the status
        // untouched.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_IDLE);
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * 没有更多数据；gone 为 true 时连“没有更多”也不显示。
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        // A full redraw, since with gone true the row vanishes and the item count drops by one.
        notifyDataSetChanged();
    }

    /**
     * Example: listener set, enabled, 5 items, not ended gives 1; after loadMoreEnd(true)
     * nextLoadEnable is false and the end is gone, giving 0; after loadMoreEnd(false) the row
     * stays to show the end status.
     */
    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
            return 0;
        }
        if (!nextLoadEnable && loadMoreView.isLoadEndGone()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    public void openLoadAnimation(int animationType) {
        this.loadAnimationType = animationType;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, 3 data rows and a footer: position 0 is HEADER_VIEW, 1 to 3 are
        // data indexes 0 to 2, 4 is FOOTER_VIEW and 5, when counted, is LOADING_VIEW.
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0) {
            return HEADER_VIEW;
        }
        if (dataPosition < data.size()) {
            return getDefItemViewType(dataPosition);
        }
        if (dataPosition - data.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * View type of the data row at this index of getData(); one type unless a subclass says more.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * The default ignores the type and returns the constructor's layout, which is 0 from the
     * list-only constructor, so that form needs this overridden.
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    private boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent, so context stays null until the first holder is created.
        context = parent.getContext();
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = detach(headerLayout);
                break;
            case FOOTER_VIEW:
                view = detach(footerLayout);
                break;
            case LOADING_VIEW:
                view = LayoutInflater.from(context).inflate(loadMoreView.getLoadMoreLayoutId(), parent, false);
                break;
            default:
                view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
                break;
        }
        // Every holder is a plain ItemHolder, so subclasses should declare VH as ItemHolder
        // itself.
        return (VH) new ItemHolder(view);
    }

    /**
     * A header or footer layout may still hang on a recycled holder's parent; a view has one parent.
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                autoLoadMore();
                // autoLoadMore runs first so the row is drawn with the loading status it has just
                // set.
                loadMoreView.bindStatus(holder);
                break;
            default:
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    /**
     * The load-more row came into view: ask for the next page once, until loadMoreComplete or
     * loadMoreEnd. The request is posted because the listener may change the list, which is not
     * allowed while the RecyclerView is binding.
     */
    private void autoLoadMore() {
        // Only an idle row sends a request; rebinding while loading or ended does nothing, which
        // keeps to one request per page.
        if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_IDLE) {
            return;
        }
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreListener.onLoadMoreRequested();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The full-width rule is installed only if a GridLayoutManager is already set when the
        // adapter is attached.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and load-more rows always take the whole width.
                    if (isFixedViewType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    // A custom lookup gets the index within getData(); e.g. grid position 3 with
                    // one header asks for index 2.
                    return spanSizeLookup == null ? 1
                            : spanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // Header, footer and load-more rows never slide.
        if (loadAnimationType == SLIDEIN_BOTTOM && !isFixedViewType(holder.getItemViewType())
                && holder.getLayoutPosition() > lastAnimatedPosition) {
            // Each row slides in only the first time it is shown.
            View view = holder.itemView;
            ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight(), 0).setDuration(300).start();
            lastAnimatedPosition = holder.getLayoutPosition();
        }
    }
}
