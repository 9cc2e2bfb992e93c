/*
 * Supplies the item count, the items, a view per item and each item's starting selection to
 * TagFlowLayout.setAdapter, which reads them once per call.
 */
package com.telvitix.app.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签数据适配器，供 TagFlowLayout 使用
 */
public abstract class TagAdapter<T> {

    private List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public TagAdapter(T[] datas) {
        // Copied into an ArrayList, because Arrays.asList alone would give a fixed-size list.
        this.datas = new ArrayList<>(Arrays.asList(datas));
    }

    public int getCount() {
        // A null list counts as empty, so the layout shows no tags.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        // An out-of-range position throws from List.get.
        return datas.get(position);
    }

    /**
     * The view of one tag. It may still sit in the layout it was inflated with; TagFlowLayout
     * takes it out of that parent.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Whether the tag at position starts out selected. Users override either this or
     * isSelected(int, T); a tag starts selected when either returns true.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    public boolean isSelected(int position, T t) {
        return false;
    }
}
