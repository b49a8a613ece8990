package com.vr9.cv62.tvl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that, once setEnableScale(true) is called, zooms itself between 1x and 3x on a
 * pinch.
 */
public class ZoomRecyclerView extends RecyclerView {

    public boolean enableScale;
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;

    public ZoomRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 3f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    /**
     * Every touch reaches the detector here, also those that a page consumes. The detector gets
     * the event in the parent's coordinates, which do not change as this view scales.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableScale) {
            MotionEvent event = MotionEvent.obtain(ev);
            event.transform(getMatrix());
            scaleDetector.onTouchEvent(event);
            event.recycle();
        }
        return super.dispatchTouchEvent(ev);
    }
}
