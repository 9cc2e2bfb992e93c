/*
 * Wraps one RecyclerView row and caches looked-up child views in a SparseArray keyed by view id,
 * so each present id is searched in the row only once. The setters act on that cached view and
 * return the holder for chaining. addOnClickListener only records child ids, in insertion order
 * and without duplicates, for a click listener that reads getChildClickViewIds.
 */
package baseadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * RecyclerView 的通用 ViewHolder：按 id 缓存子视图，setXxx 方法可链式调用。
 */
public class ItemHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final Set<Integer> childClickViewIds = new LinkedHashSet<>();

    public ItemHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null result is stored too but reads back as a miss, so an id absent from the row is
        // searched again on every call; the setters need an id present in the row.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public ItemHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ItemHolder setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    public ItemHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * false 时为 GONE。
     */
    public ItemHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * A click on this child is reported to RecyclerItemClickListener.onItemChildClicked instead of
     * as a click on the row.
     */
    public ItemHolder addOnClickListener(int viewId) {
        childClickViewIds.add(viewId);
        return this;
    }

    public Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
