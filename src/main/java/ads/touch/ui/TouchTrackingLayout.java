/*
 * A RelativeLayout that remembers where the last touch went down so that callers can read the
 * coordinates afterwards. dispatchTouchEvent records the point before normal dispatch, so it is
 * captured even when a child view consumes the touch. The values are in this layout's own
 * coordinate space and stay 0 until the first touch. The other overrides only call super.
 */
package ads.touch.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchTrackingLayout extends RelativeLayout
{
    private float mBanner_X;
    private float mBanner_Y;
    public TouchTrackingLayout(Context context)
    {
        super(context);
    }

    // Catch down event to track where user clicked
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Exact comparison with ACTION_DOWN matches only the first finger; extra pointers arrive
        // as ACTION_POINTER_DOWN and don't move the stored point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mBanner_X = event.getX();
            mBanner_Y = event.getY();
        }
        // Always delegates, so children receive touches exactly as in a plain RelativeLayout.
        return super.dispatchTouchEvent(event);
    }

    public float getBanner_X()
    {
        return mBanner_X;
    }

    public float getBanner_Y()
    {
        return mBanner_Y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener)
    {
        super.setOnTouchListener(onTouchListener);
    }
}
