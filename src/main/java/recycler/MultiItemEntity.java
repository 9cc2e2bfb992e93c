/*
 * Lets each item name its own view type for MultiTypeItemAdapter.
 */
package recycler;

/**
 * An item of a MultiTypeItemAdapter: its type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
