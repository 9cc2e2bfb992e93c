/*
 * Adapts RecyclerItemClickListener to an onItemClick method that subclasses must implement; row
 * taps reach it through onItemClicked, and child taps keep the parent's empty default.
 */
package itemlistener;

import android.view.View;

import baseadapter.BaseRecyclerAdapter;
import listeners.RecyclerItemClickListener;

/**
 * RecyclerItemClickListener for callers that name the row click onItemClick.
 */
public abstract class ItemClickListener extends RecyclerItemClickListener {

    public abstract void onItemClick(BaseRecyclerAdapter adapter, View view, int position);

    @Override
    public void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
        onItemClick(adapter, view, position);
    }
}
