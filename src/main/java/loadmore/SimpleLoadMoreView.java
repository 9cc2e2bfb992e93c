/*
 * Supplies the stock footer layout and its loading, failure and end view ids to LoadMoreView.
 */
package loadmore;

import com.telvitix.app.R;

/**
 * 默认的加载更多布局
 */
public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLoadMoreLayoutId() {
        return R.layout.quick_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        // Generated resource ids are nonzero, so here isLoadEndGone depends only on
        // setLoadMoreEndGone.
        return R.id.load_more_load_end_view;
    }
}
