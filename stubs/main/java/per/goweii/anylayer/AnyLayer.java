// Stands in for the AnyLayer 2.5.0 overlay-dialog library (per.goweii.anylayer): a layer over the activity window.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dialog-like layer. show() inflates the content into a full-screen FrameLayout (the background)
 * added to the activity's decor view; dismiss() plays the out animation and then removes it.
 * The fluent setters only configure; they take effect at the next show(). Main thread only.
 */
public class AnyLayer {

    private final Activity activity;
    private int contentRes;
    private int backgroundRes;
    private Integer backgroundColor;
    private int gravity = Gravity.CENTER;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private LayerManager.IAnim contentAnim;
    private long animDuration = -1;
    private LayerManager.OnVisibleChangeListener visibleListener;
    private final List<LayerManager.IDataBinder> binders = new ArrayList<>();
    private final Map<Integer, LayerManager.OnLayerClickListener> clicks = new LinkedHashMap<>();

    private FrameLayout container;
    private View content;
    private boolean shown;
    private Animator inAnimator;
    private Animator outAnimator;

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    /** Builds a layer for the activity behind the context. */
    public static AnyLayer with(Context context) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext(); // ClassCastException if none
        }
        return new AnyLayer((Activity) context);
    }

    // Fluent setters: they only configure, and take effect at the next show().
    public AnyLayer contentView(int layoutRes) { contentRes = layoutRes; return this; }
    public AnyLayer backgroundResource(int colorRes) { backgroundRes = colorRes; backgroundColor = null; return this; }
    public AnyLayer backgroundColorInt(int color) { backgroundColor = color; return this; }
    public AnyLayer gravity(int gravity) { this.gravity = gravity; return this; }
    public AnyLayer cancelableOnTouchOutside(boolean cancelable) { cancelableOnTouchOutside = cancelable; return this; }
    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) { cancelableOnClickKeyBack = cancelable; return this; }
    public AnyLayer contentAnim(LayerManager.IAnim anim) { contentAnim = anim; return this; }
    /** Duration given to the content animators; without it they keep their own. */
    public AnyLayer defaultContentAnimDuration(long duration) { animDuration = duration; return this; }
    /** Adds a binder; all binders run on show(), in the order added. */
    public AnyLayer bindData(LayerManager.IDataBinder binder) { binders.add(binder); return this; }
    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener l) { visibleListener = l; return this; }
    public AnyLayer onClick(int id, LayerManager.OnLayerClickListener l) { clicks.put(id, l); return this; }

    /** The same listener for every id; a later registration for an id replaces the earlier one. */
    public AnyLayer onClick(LayerManager.OnLayerClickListener listener, int id, int... ids) {
        clicks.put(id, listener);
        for (int other : ids) {
            clicks.put(other, listener);
        }
        return this;
    }

    public AnyLayer onClickToDismiss(int... ids) {
        for (int id : ids) {
            clicks.put(id, (layer, view) -> layer.dismiss());
        }
        return this;
    }

    /** A view of the content, or null before show() or when the id is missing. */
    public <V extends View> V getView(int id) {
        return content == null ? null : content.<V>findViewById(id);
    }

    public boolean isShow() {
        return shown;
    }

    public void show() {
        if (shown) {
            return;
        }
        if (outAnimator != null) {
            outAnimator.cancel(); // ends it, which removes the previous container
        }
        container = new FrameLayout(activity) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back is consumed while shown; it dismisses only when allowed.
                if (shown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (cancelableOnClickKeyBack && event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        if (backgroundColor != null) {
            container.setBackgroundColor(backgroundColor);
        } else if (backgroundRes != 0) {
            container.setBackgroundResource(backgroundRes);
        }
        // Touches on the background never reach the activity; they dismiss when allowed.
        container.setOnClickListener(v -> {
            if (cancelableOnTouchOutside) {
                dismiss();
            }
        });
        container.setFocusableInTouchMode(true);

        content = LayoutInflater.from(activity).inflate(contentRes, container, false);
        content.setClickable(true); // a touch on the content is not "outside"
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        params.gravity = gravity;
        container.addView(content, params);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus(); // so key events pass through the container
        shown = true;

        for (LayerManager.IDataBinder binder : binders) {
            binder.bind(this);
        }
        for (Map.Entry<Integer, LayerManager.OnLayerClickListener> entry : clicks.entrySet()) {
            View view = content.findViewById(entry.getKey());
            LayerManager.OnLayerClickListener listener = entry.getValue();
            if (view != null) {
                view.setOnClickListener(v -> listener.onClick(this, v));
            }
        }
        startInAnimBeforeDraw(content);
        if (visibleListener != null) {
            visibleListener.onShow(this);
        }
    }

    /** The in animation starts just before the first draw, once the content has its size. */
    private void startInAnimBeforeDraw(final View target) {
        if (contentAnim == null) {
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                target.getViewTreeObserver().removeOnPreDrawListener(this);
                if (shown && target == content) {
                    inAnimator = withDuration(contentAnim.inAnim(target));
                    if (inAnimator != null) {
                        inAnimator.start();
                    }
                }
                return true;
            }
        });
    }

    /** isShow() turns false at once; the container is removed after the out animation, if any. */
    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        if (inAnimator != null) {
            inAnimator.cancel();
            inAnimator = null;
        }
        Animator out = contentAnim == null ? null : withDuration(contentAnim.outAnim(content));
        if (out == null) {
            detach();
            return;
        }
        outAnimator = out;
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                detach();
            }
        });
        out.start();
    }

    private Animator withDuration(Animator animator) {
        if (animator != null && animDuration >= 0) {
            animator.setDuration(animDuration);
        }
        return animator;
    }

    private void detach() {
        outAnimator = null;
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
        if (visibleListener != null) {
            visibleListener.onDismiss(this);
        }
    }
}
