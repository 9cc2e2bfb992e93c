/*
 * setAdapter rebuilds everything: it clears the children and selectedPositions, wraps each adapter
 * view in a TagView holder, seeds the starting selection and then sets up tap handling.
 * selectedPositions mirrors the checked holders and is changed only by setAdapter and onTagTapped.
 * Setting either listener re-runs updateTagClicks over the existing holders, so the listeners and
 * the adapter may be set in either order.
 */
package com.telvitix.app.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局
 *
 * Each tag from the TagAdapter is wrapped in a checkable holder whose checked and selected state
 * the tag view shares, so a selector background on the tag shows the selection. Tags take taps
 * only once an OnTagClickListener or OnSelectListener is set (display-only rows in lists keep
 * their own row clicks); a tap toggles the tag's selection, reports the selected positions to
 * onSelected() and then calls onTagClick().
 */
public class TagFlowLayout extends FlowLayout {

    /**
     * Holds positions, not items, so it only has meaning for the adapter that was last set.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();

    private OnSelectListener onSelectListener;

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        removeAllViews();
        selectedPositions.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            View tag = adapter.getView(this, i, item);
            // A view still attached to another parent cannot be added to the holder, so it is
            // detached first.
            if (tag.getParent() != null) {
                ((ViewGroup) tag.getParent()).removeView(tag);
            }
            TagView holder = new TagView(getContext());
            ViewGroup.LayoutParams tagParams = tag.getLayoutParams();
            // The holder takes over the tag's margins, so FlowLayout spaces it as the tag asked;
            // any other params fall back to wrap_content with no margins.
            holder.setLayoutParams(tagParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagParams)
                    : generateDefaultLayoutParams());
            // The tag draws from the holder's state, so checked, selected and pressed show on the
            // tag's own background.
            tag.setDuplicateParentStateEnabled(true);
            holder.addView(tag, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            addView(holder);
            // Either hook returning true preselects the tag, and setChecked also marks the holder
            // as selected.
            if (adapter.setSelected(i, item) || adapter.isSelected(i, item)) {
                selectedPositions.add(i);
                holder.setChecked(true);
            }
        }
        updateTagClicks();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
        updateTagClicks();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
        updateTagClicks();
    }

    private void updateTagClicks() {
        boolean tappable = onSelectListener != null || onTagClickListener != null;
        for (int i = 0; i < getChildCount(); i++) {
            // Captured for each holder, so every tap reports that holder's adapter position.
            final int position = i;
            final TagView holder = (TagView) getChildAt(i);
            if (tappable) {
                holder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTagTapped(holder, position);
                    }
                });
            } else {
                holder.setOnClickListener(null);
                // setOnClickListener makes a view clickable even when given null, so clickability
                // is turned off explicitly to let taps reach a parent row.
                holder.setClickable(false);
            }
        }
    }

    private void onTagTapped(TagView holder, int position) {
        // The holder's own checked flag decides the new state, and the set is updated from it
        // afterwards.
        holder.toggle();
        if (holder.isChecked()) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
        if (onSelectListener != null) {
            // A copy is passed, so the listener cannot change the layout's own set.
            onSelectListener.onSelected(new HashSet<>(selectedPositions));
        }
        if (onTagClickListener != null) {
            // Passes the adapter's view, which is the holder's only child, not the holder itself.
            onTagClickListener.onTagClick(holder.getChildAt(0), position, this);
        }
    }

    public static class OnSelectListener {
        public void onSelected(Set<Integer> selectPosSet) {
        }
    }

    public static class OnTagClickListener {
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            return false;
        }
    }

    private static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                // Keeps selected in step with checked, so selectors keyed on either state react.
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved for state_checked, which is merged in only while the
            // holder is checked.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
