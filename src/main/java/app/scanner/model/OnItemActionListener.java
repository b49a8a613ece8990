/*
 * Row callbacks for the file list, each given the row's position.
 */
package app.scanner.model;

public interface OnItemActionListener {
    void onItemClick(int position);

    void onCloseMenu(int position);
}
