/*
 * Callback pair reporting that the item at a position was selected or cleared.
 */
package app.ui.list;

public interface ItemEventListener {
        void onItemSelected(int pos);
        void onItemCleared(int pos);
}
