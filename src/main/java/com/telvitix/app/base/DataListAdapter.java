/*
 * Base list adapter that keeps its rows in a caller-supplied List and leaves row views to
 * subclasses through getView. Every mutator changes that list in place and then calls
 * notifyDataSetChanged, so an attached list view redraws.
 */
package com.telvitix.app.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表数据的Adapter
 *
 * @param <T> 列表Item的类型
 */
public abstract class DataListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public DataListAdapter() {
        super();
    }

    public DataListAdapter(List<T> items) {
        super();
        this.items = items;
    }

    /**
     * Stores the given list by reference, so later adds or removes through this adapter also
     * change the caller's list.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The int argument selects List.remove(int), which removes by index, not by value.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        this.items.set(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int idx) {
        // Ids equal positions, so after row 0 is removed the former row 1 reports id 0.
        return idx;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

}
