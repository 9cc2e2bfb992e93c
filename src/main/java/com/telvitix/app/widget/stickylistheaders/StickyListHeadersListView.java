/*
 * Keeps a ListView and, above it in the same frame, a holder for the sticky header. Rows pass
 * through SectionAdapter, which wraps each row in a SectionRow so that a section's first row
 * carries its header. Every scroll of the inner list and every setter call updateStickyHeader.
 * That method asks the adapter for the header of the top section, puts it in the holder and moves
 * the holder up as the next section's row comes near. setAdapter sets the adapter field and the
 * wrapping together, so both read the same positions.
 */
package com.telvitix.app.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 分组列表，滚动时当前分组的标题固定在顶部
 *
 * Wraps a ListView (getWrappedList()). Each row that starts a section (its header id differs from
 * the row before) shows the adapter's header view above the row's own view. With sticky headers
 * on, the header of the section at the top of the list is drawn over the list and is pushed up by
 * the next section's header. Positions handed to the item click listener and to setSelection are
 * the wrapped list's, so they count header views added to it.
 */
public class StickyListHeadersListView extends FrameLayout {

    private final WrappedList list;

    /**
     * Added after the list, so it is drawn over it; it holds at most one child, the current sticky
     * header.
     */
    private final FrameLayout stickyHolder;

    private StickyListHeadersAdapter adapter;

    /**
     * The view now in the holder, handed back to the adapter as convertView so it can be rebound
     * instead of rebuilt; it is null after setAdapter.
     */
    private View stickyHeader;

    private boolean areHeadersSticky = true;

    private boolean drawingListUnderStickyHeader = true;

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        list = new WrappedList(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickyHolder = new FrameLayout(context);
        stickyHolder.setVisibility(GONE);
        addView(stickyHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.trackScroll();
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        // The old header belongs to the previous adapter, so it is not offered as convertView to
        // the new one.
        stickyHeader = null;
        stickyHolder.removeAllViews();
        list.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
        updateStickyHeader();
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        updateStickyHeader();
    }

    /**
     * false starts the list below the sticky header instead of under it.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
        updateStickyHeader();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    public int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    public void addFooterView(View view) {
        list.addFooterView(view);
    }

    public ListView getWrappedList() {
        return list;
    }

    /**
     * A row starts a section when it is the first row or its header id differs from the row above;
     * for example, ids 1, 1, 2 make rows 0 and 2 section starts.
     */
    private boolean isSectionStart(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /**
     * Shows the header of the section at the top of the list, or nothing while a header view of
     * the wrapped list is at the top.
     */
    private void updateStickyHeader() {
        // Adapter position of the top row: with one header view added to the list and first
        // visible position 3, the top row is adapter row 2; a header view at the top gives a
        // negative value.
        int position = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
        if (!areHeadersSticky || adapter == null || position < 0 || position >= adapter.getCount()
                || list.getChildCount() == 0) {
            stickyHolder.setVisibility(GONE);
            setListTop(0);
            return;
        }
        // The current sticky view is offered for reuse, and the holder's content is replaced only
        // when the adapter returns a different view.
        View header = adapter.getHeaderView(position, stickyHeader, stickyHolder);
        if (header != stickyHeader) {
            stickyHolder.removeAllViews();
            // The header may still sit in another parent, and a view can have only one parent, so
            // it is detached before being added.
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            stickyHolder.addView(header);
            stickyHeader = header;
        }
        stickyHolder.setVisibility(VISIBLE);
        int headerHeight = stickyHolder.getHeight();
        float offset = 0;
        // Child i of the list shows adapter row position + i, because the top child is already
        // past the list's header views. Child 0 is skipped since it belongs to the section being
        // shown, and only the first later section start matters.
        for (int i = 1; i < list.getChildCount(); i++) {
            int next = position + i;
            if (next < adapter.getCount() && isSectionStart(next)) {
                int top = list.getChildAt(i).getTop();
                // For example, with a header 60px tall and the next section's row top at 40px, the
                // offset is -20, so the sticky header slides up 20px as the next one meets it;
                // with a top of 60 or more it stays at 0.
                if (top < headerHeight) {
                    offset = top - headerHeight;
                }
                break;
            }
        }
        stickyHolder.setTranslationY(offset);
        setListTop(drawingListUnderStickyHeader ? 0 : headerHeight);
    }

    private void setListTop(int top) {
        // setPadding lays the list out again, so it is called only when the top actually changes,
        // not on every scroll.
        if (list.getPaddingTop() != top) {
            list.setPadding(list.getPaddingLeft(), top, list.getPaddingRight(), list.getPaddingBottom());
        }
    }

    /**
     * The inner ListView. A scroll listener set on it from outside is chained after the one that
     * moves the sticky header.
     */
    private class WrappedList extends ListView {

        /**
         * The listener set from outside; it gets every scroll event after the sticky header has
         * moved.
         */
        private OnScrollListener outerScrollListener;

        WrappedList(Context context) {
            super(context);
        }

        /**
         * Called once the sticky holder exists, since setting a scroll listener reports a scroll
         * at once.
         */
        void trackScroll() {
            // super is used because this class's setOnScrollListener only stores the outer
            // listener; WrappedList is an inner class so this listener can reach
            // updateStickyHeader.
            super.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (outerScrollListener != null) {
                        outerScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    updateStickyHeader();
                    if (outerScrollListener != null) {
                        outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }

        /**
         * Stores the listener instead of replacing the tracking one, so outside code can never
         * unhook the sticky header.
         */
        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            outerScrollListener = listener;
        }
    }

    /**
     * Puts the section header, when the row starts a section, above the row's own view.
     */
    private static class SectionAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter delegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView recycles rows by the delegate's view type, so a recycled row holds an item
            // view of the same type, which is passed back to the delegate as its convertView.
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(parent.getContext());
            row.setItem(delegate.getView(position, row.item, row));
            // Same rule as isSectionStart, repeated here because this class is static and has no
            // outer instance.
            boolean sectionStart = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            // Rows inside a section pass null, which hides the header slot; the kept header is
            // offered for reuse when the row starts a section again.
            row.setHeader(sectionStart ? delegate.getHeaderView(position, row.header, row) : null);
            return row;
        }
    }

    private static class SectionRow extends LinearLayout {

        View header;

        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void setItem(View view) {
            if (view != item) {
                if (item != null) {
                    removeView(item);
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
                item = view;
            }
        }

        /**
         * null hides the header slot; the old header stays for reuse.
         */
        void setHeader(View view) {
            if (view == null) {
                if (header != null) {
                    header.setVisibility(GONE);
                }
                return;
            }
            if (view != header) {
                if (header != null) {
                    removeView(header);
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Index 0 keeps the header above the item view.
                addView(view, 0);
                header = view;
            }
            header.setVisibility(VISIBLE);
        }
    }
}
