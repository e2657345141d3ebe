/*
 * Shows a fixed list of caller-supplied page views and moves through them with a timer runnable
 * that reposts itself. start() copies the pages, builds the dot row, installs a page listener and
 * an adapter, and starts the timer. The runnable advances one page per period while mRunning is
 * true. Touch, window attach and window detach stop or restart it. The dots are restyled on every
 * page selection, whether it comes from the timer or from a swipe.
 */
package com.obdabex.smartcooker.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of banner pages that moves to the next page on its own every few seconds and shows one
 * dot per page, the current one highlighted.
 */
public class BannerImageScroll extends ViewPager {
    /**
     * start() replaces this with its own copy, so later changes to the caller's list do not reach
     * the adapter.
     */
    private List<View> mPages = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();
    private int mPeriod;
    private int mFocusedRes;
    private int mNormalRes;
    /** After the last page comes the first again. */
    private boolean mCycle;
    /** Auto-scroll waits while a finger is on the banner. */
    private boolean mPauseOnTouch;
    private boolean mRunning;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            int count = mPages.size();
            // Returning without reposting ends the chain until startTimer runs again.
            if (!mRunning || count < 2) {
                return;
            }
            int next = getCurrentItem() + 1;
            // With 3 pages on page 2, next is 3: with cycling it wraps to 0; without it the timer
            // stops on the last page.
            if (next >= count) {
                if (!mCycle) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next, true);
            postDelayed(this, mPeriod);
        }
    };

    public BannerImageScroll(Context context) {
        super(context);
    }

    public BannerImageScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows pages, one dot from dotLayoutRes per page in ovalLayout (its dotViewId background set
     * to focusedRes or normalRes), and advances every periodMs.
     */
    public void start(Activity activity, List<View> pages, int periodMs, LinearLayout ovalLayout,
                      int dotLayoutRes, int dotViewId, int focusedRes, int normalRes,
                      boolean cycle, boolean pauseOnTouch) {
        // Stops the previous chain so that it cannot advance while the pager is being rebuilt.
        stopTimer();
        mPages = new ArrayList<>(pages);
        mPeriod = periodMs;
        mFocusedRes = focusedRes;
        mNormalRes = normalRes;
        mCycle = cycle;
        mPauseOnTouch = pauseOnTouch;

        mDots.clear();
        if (ovalLayout != null) {
            ovalLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < mPages.size(); i++) {
                View item = inflater.inflate(dotLayoutRes, ovalLayout, false);
                ovalLayout.addView(item);
                View dot = item.findViewById(dotViewId);
                // If dotViewId is not found, the whole inflated item gets the background.
                mDots.add(dot != null ? dot : item);
            }
        }

        // Removes every page change listener, including any added elsewhere, so repeated start()
        // calls do not stack dot updaters.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                // A view can have only one parent, so a page still attached to another container
                // is detached before it is added here.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(0, false);
        // Sets the dots directly rather than relying on a selection callback for the first page.
        updateDots(0);
        startTimer();
    }

    private void updateDots(int current) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setBackgroundResource(i == current ? mFocusedRes : mNormalRes);
        }
    }

    private void startTimer() {
        // Clears any pending post first, so that only one chain exists even though start(),
        // touch-up and attach all call this method.
        removeCallbacks(mAdvance);
        // A period of zero or less, or fewer than two pages, means no auto-scroll.
        if (mPeriod > 0 && mPages.size() > 1) {
            mRunning = true;
            postDelayed(mAdvance, mPeriod);
        }
    }

    private void stopTimer() {
        mRunning = false;
        removeCallbacks(mAdvance);
    }

    /** Without a fixed height (wrap_content, or inside a ScrollView) the banner is half as high as wide. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with a width of 1080 and wrap_content the height becomes 540; under an
        // AT_MOST limit of 400 it becomes 400.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPauseOnTouch) {
            int action = ev.getActionMasked();
            // Lifting the finger restarts the timer with a full period before the next advance.
            if (action == MotionEvent.ACTION_DOWN) {
                stopTimer();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startTimer();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer restarts on attach and stops on detach, so it never posts to a view that is
        // off the window.
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }
}
