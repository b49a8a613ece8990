package app.scanner.listener;

/**
 * Page list callbacks. All methods are empty, so each caller overrides only the ones it needs.
 */
public abstract class ItemClickListener {

    public void onItemClick(int position) {
    }

    public void onToolbarToggle(boolean isShow) {
    }

    public void onSelectAll(boolean isSelectAll) {
    }
}
