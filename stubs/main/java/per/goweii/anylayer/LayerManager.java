// Stands in for the AnyLayer 2.5.0 overlay-dialog library (per.goweii.anylayer): the callback interfaces.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

/** Holds the callback interfaces that AnyLayer's fluent setters take. */
public final class LayerManager {

    private LayerManager() {
    }

    /** Creates the animators played on the content view when the layer shows and dismisses. */
    public interface IAnim {
        Animator inAnim(View content);

        Animator outAnim(View content);
    }

    /** Fills the content views; runs on every show(), after the content is inflated. */
    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    /** Receives a click on a content view registered with onClick(..). */
    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View view);
    }

    /** Told when the layer is shown and after it has been removed. */
    public interface OnVisibleChangeListener {
        void onShow(AnyLayer layer);

        void onDismiss(AnyLayer layer);
    }
}
