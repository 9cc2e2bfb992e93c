/*
 * Adds what sections need to ListAdapter: a header id for each row and a header view, both looked
 * up by row position.
 */
package com.telvitix.app.widget.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one section, shown
 * under the header view of its first row.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
