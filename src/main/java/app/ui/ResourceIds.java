/*
 * Groups fixed integer resource identifiers into nested holder classes; the attribute array and
 * its index constants must stay aligned, since each index names a position in that array.
 */
package app.ui;

/**
 * Resource IDs used by RecyclerView and ItemTouchHelper.
 */
public final class ResourceIds {

    /**
     * Each id here reappears in the RecyclerView array below, so changing one without the other
     * breaks the match.
     */
    public static final class RecyclerViewAttrIds {
        public static final int layoutManager = 2130903276;
        public static final int reverseLayout = 2130903355;
        public static final int spanCount = 2130903393;
        public static final int stackFromEnd = 2130903400;
    }

    /**
     * Index constants select array entries: RecyclerView_spanCount is 3, and RecyclerView[3] is
     * 2130903393, equal to RecyclerViewAttrIds.spanCount.
     */
    public static final class RecyclerViewAttrs {
        public static final int RecyclerView_android_orientation;
        public static final int RecyclerView_layoutManager;
        public static final int RecyclerView_reverseLayout;
        public static final int RecyclerView_spanCount;
        public static final int RecyclerView_stackFromEnd;
        public static final int[] RecyclerView;

        static {
            RecyclerView_android_orientation = 0;
            RecyclerView_layoutManager = 1;
            RecyclerView_reverseLayout = 2;
            RecyclerView_spanCount = 3;
            RecyclerView_stackFromEnd = 4;
            // Positions 1 to 4 hold the RecyclerViewAttrIds values in index-constant order;
            // position 0 is read through RecyclerView_android_orientation.
            RecyclerView = new int[]{16842948, 2130903276, 2130903355, 2130903393, 2130903400};
        }
    }

    /**
     * The three dimension ids are consecutive, one per drag or swipe setting.
     */
    public static final class ItemTouchHelperDimens {
        public static final int item_touch_helper_max_drag_scroll_per_frame;
        public static final int item_touch_helper_swipe_escape_max_velocity;
        public static final int item_touch_helper_swipe_escape_velocity;

        static {
            item_touch_helper_max_drag_scroll_per_frame = 2131099763;
            item_touch_helper_swipe_escape_max_velocity = 2131099764;
            item_touch_helper_swipe_escape_velocity = 2131099765;
        }
    }

    public static final class ItemTouchHelperElevation {
        public static final int item_touch_helper_previous_elevation;

        static {
            item_touch_helper_previous_elevation = 2131231030;
        }
    }
}
