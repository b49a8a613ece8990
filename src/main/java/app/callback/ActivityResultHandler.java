/*
 * Two methods an implementer uses to receive and route Android activity results.
 */
package app.callback;

import android.content.Intent;

public interface ActivityResultHandler {

    void dispatchResult(ActivityCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
