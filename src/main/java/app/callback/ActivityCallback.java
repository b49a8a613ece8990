/*
 * Empty interface with no methods, passed to ActivityResultHandler.dispatchResult.
 */
package app.callback;

public interface ActivityCallback {
}
