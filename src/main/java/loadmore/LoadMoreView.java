/*
 * Base for the footer row shown while a list loads more items. It holds one of four load states
 * and, on bind, shows the view for that state and hides the others. Subclasses supply the footer
 * layout and the ids of the loading, failure and end views, where an end id of 0 means there is no
 * end view. isLoadEndGone also reports true once the end view has been switched off by a flag.
 */
package loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import baseadapter.ItemHolder;

public abstract class LoadMoreView {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts idle. setLoadMoreStatus stores any int without checking it against the four
     * constants.
     */
    private int loadMoreStatus = STATUS_IDLE;
    private boolean endGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void bindStatus(ItemHolder holder) {
        // Idle hides all three views. A value outside the four constants matches no case and
        // leaves visibility unchanged.
        switch (loadMoreStatus) {
            case STATUS_IDLE:
                setLoadingViewVisible(holder, false);
                setFailViewVisible(holder, false);
                setEndViewVisible(holder, false);
                break;
            case STATUS_LOADING:
                setLoadingViewVisible(holder, true);
                setFailViewVisible(holder, false);
                setEndViewVisible(holder, false);
                break;
            case STATUS_FAIL:
                setLoadingViewVisible(holder, false);
                setFailViewVisible(holder, true);
                setEndViewVisible(holder, false);
                break;
            case STATUS_END:
                setLoadingViewVisible(holder, false);
                setFailViewVisible(holder, false);
                setEndViewVisible(holder, true);
                break;
        }
    }


    /**
     * @return 加载更多对应的布局id
     */
    @LayoutRes
    public abstract int getLoadMoreLayoutId();

    /**
     * 正在加载更多View的id
     */
    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 加载失败View的id
     */
    @IdRes
    protected abstract int getLoadFailViewId();

    /**
     * 加载结束View的id
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    /**
     * 设置加载中View的可见性
     */
    private void setLoadingViewVisible(ItemHolder holder, boolean visible) {
        holder.setVisible(getLoadingViewId(), visible);
    }

    /**
     * 设置加载失败View的可见性
     */
    private void setFailViewVisible(ItemHolder holder, boolean visible) {
        holder.setVisible(getLoadFailViewId(), visible);
    }

    /**
     * 设置加载结束View的可见性
     */
    private void setEndViewVisible(ItemHolder holder, boolean visible) {
        int endViewId = getLoadEndViewId();
        // An end view id of 0 is skipped, so a subclass without an end view never has setVisible
        // called with id 0.
        if (endViewId != 0) {
            holder.setVisible(endViewId, visible);
        }
    }

    /**
     * 不显示LoadEndView
     */
    public final void setLoadMoreEndGone(boolean endGone) {
        this.endGone = endGone;
    }

    /**
     * LoadEndView是否不显示：{@link #getLoadEndViewId()}返回0或已设置{@link #endGone}时为true.
     * {@link #endGone}默认为 false.
     */
    public final boolean isLoadEndGone() {
        // True when the subclass has no end view or the flag is set; for example, an id of 0 with
        // the flag false still returns true.
        return getLoadEndViewId() == 0 || endGone;
    }

    @Deprecated
    public boolean isEndGone() {
        // Reports only the flag, so it stays false for an end id of 0 even though isLoadEndGone
        // returns true.
        return endGone;
    }
}
