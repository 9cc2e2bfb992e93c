/*
 * Uses each item's own getItemType as the view type, so getLayoutId receives that type back and
 * looks up the layout that addItemType stored for it.
 */
package recycler;

import android.util.SparseIntArray;

import java.util.List;

import baseadapter.BaseRecyclerAdapter;
import baseadapter.ItemHolder;

/**
 * 多布局适配器：每种 item 类型用 addItemType 注册一个布局，convert 里按 getItemType 区分。
 */
public abstract class MultiTypeItemAdapter<T extends MultiItemEntity, VH extends ItemHolder> extends BaseRecyclerAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeItemAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // SparseIntArray.get gives 0 for a type that was never registered.
        return layouts.get(viewType);
    }
}
