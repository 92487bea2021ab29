/*
 * Both constructors replace ViewPager's private scroller right after ViewPager's own setup, so
 * every animated page change goes through ScrollerCustomDuration, which multiplies the duration it
 * is given by the current factor. The touch handlers check the paging flag first. When it is off
 * they return false without handing the event to ViewPager, so no drag starts, while
 * setCurrentItem still moves pages.
 */
package ordi.general.completethesong.activity.custome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose swiping can be turned off, so pages move only by code, and whose animated
 * page change can be slowed down by a factor.
 */
public class CustomViewPager extends ViewPager {

    private boolean mPagingEnabled = true;
    private ScrollerCustomDuration mScroller;

    public CustomViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * ViewPager keeps its scroller private, so it is swapped for one whose duration can be scaled.
     */
    private void postInitViewPager() {
        try {
            // It is a static field, hence get(null); reusing it keeps ViewPager's easing curve for
            // the new scroller.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (ReflectiveOperationException e) {
            // Failing here stops construction; otherwise mScroller would stay null and
            // setScrollDurationFactor would throw later.
            throw new IllegalStateException(e);
        }
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves every touch to the views inside the pages, such as their
        // buttons.
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales each requested duration: 250 ms with factor 1.5 becomes 375 ms, and the int
            // cast drops any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
