/*
 * The RecyclerView passes every touch to onInterceptTouchEvent, where a gesture detector built for
 * that view turns a single tap into onTap. onTap finds the row under the tap, maps it to a data
 * index, and checks the registered child views before falling back to the row. Both callbacks are
 * empty by default, so subclasses override only what they need.
 */
package listeners;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import baseadapter.BaseRecyclerAdapter;
import baseadapter.ItemHolder;

/**
 * 列表点击：passed to RecyclerView.addOnItemTouchListener, it turns a tap on a data row of a
 * BaseRecyclerAdapter into onItemClicked, or into onItemChildClicked when the tap hits a child
 * registered with ItemHolder.addOnClickListener. position is the index in the adapter's data
 * (header rows not counted); taps on header, footer and load-more rows are not reported.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
    }

    public void onItemChildClicked(BaseRecyclerAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built on first use and again when the listener sees another
        // RecyclerView, since onTap reads the stored view.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Never claims the gesture, so the RecyclerView goes on scrolling and dispatching it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            return;
        }
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        ItemHolder holder = (ItemHolder) recyclerView.getChildViewHolder(row);
        // For example, two header rows and a tap on layout position 5 give data index 3; header
        // rows go negative and footer or load-more rows reach past the data, so both are dropped.
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // Children are tried in registration order and the first visible one under the tap wins; a
        // hit skips the row callback.
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child != null && child.isShown() && isUnder(child, e)) {
                onItemChildClicked(adapter, child, position);
                return;
            }
        }
        onItemClicked(adapter, row, position);
    }

    private boolean isUnder(View child, MotionEvent e) {
        int[] location = new int[2];
        // Screen coordinates are compared because the child may be nested deep inside the row; the
        // bounds include the left and top edges but not the right and bottom ones.
        child.getLocationOnScreen(location);
        return e.getRawX() >= location[0] && e.getRawX() < location[0] + child.getWidth()
                && e.getRawY() >= location[1] && e.getRawY() < location[1] + child.getHeight();
    }
}
