// Stand-in for AutoScrollViewPager (me.angeldevil:autoscrollviewpager, not served here): a small
// working replacement, a support ViewPager that moves on to the next page (back to the first
// after the last) every interval, with a Handler on the main looper. The scroll factor, which
// slows the page change down, is taken and not applied: pages change with ViewPager's own
// animation.
package me.angeldevil.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;
    private boolean mAutoScroll;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollFactor(double scrollFactor) {
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
