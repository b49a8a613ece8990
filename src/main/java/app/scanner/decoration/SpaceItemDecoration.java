package app.scanner.decoration;

import app.scanner.widget.GridSpacingItemDecoration;

/**
 * The file list's spacing; the same as GridSpacingItemDecoration.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration {

    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
