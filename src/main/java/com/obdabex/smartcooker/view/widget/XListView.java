package com.obdabex.smartcooker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with a header that is pulled down to refresh and a footer that is pulled up, tapped,
 * or (with auto load) reached by scrolling to load more. The listener is told once per gesture;
 * stopRefresh and stopLoadMore end the indicators.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Finger distance is divided by this, so the header and footer follow more slowly. */
    private static final float DRAG_RATE = 1.8f;
    private static final int SCROLL_DURATION = 400;

    private IXListViewListener mListener;
    private final Scroller mScroller;
    private float mLastY = -1;
    private boolean mScrollingHeader;

    private final LinearLayout mHeader;
    private final LinearLayout mHeaderContent;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final ProgressBar mHeaderProgress;
    private final int mHeaderHeight;

    private final LinearLayout mFooter;
    private final LinearLayout mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    private final int mFooterPullHeight;
    private boolean mFooterAdded;

    private boolean mEnableRefresh = true;
    private boolean mRefreshing;
    private boolean mEnableLoad;
    private boolean mEnableAutoLoad;
    private boolean mLoading;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context);
        mHeaderHeight = (int) (60 * density);
        mFooterPullHeight = (int) (50 * density);

        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.BOTTOM);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setPadding((int) (10 * density), 0, 0, 0);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(12);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeaderContent.addView(texts);
        mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeader, null, false);
        setHeaderState();

        mFooter = new LinearLayout(context);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        mFooterContent.setPadding(pad, pad, pad, pad);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress);
        mFooterHint = new TextView(context);
        mFooterHint.setPadding(pad, 0, 0, 0);
        mFooterContent.addView(mFooterHint);
        mFooter.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        setFooterState(false);
        mFooterContent.setVisibility(View.GONE);

        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, so that it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnableRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnableLoad = enable;
        if (enable) {
            mLoading = false;
            setFooterState(false);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /** With auto load, coming to rest at the end of the list loads more. */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("Last update: " + time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setHeaderState();
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            setFooterState(false);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderState();
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnableLoad || mLoading) {
            return;
        }
        mLoading = true;
        setFooterState(false);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
        setHeaderState();
    }

    private void setHeaderState() {
        mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
        if (mRefreshing) {
            mHeaderHint.setText("Loading...");
        } else if (getHeaderVisibleHeight() > mHeaderHeight) {
            mHeaderHint.setText("Release to refresh");
        } else {
            mHeaderHint.setText("Pull down to refresh");
        }
    }

    /** Scrolls the header back: to its full height while refreshing, else out of sight. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        int target = mRefreshing && height >= mHeaderHeight ? mHeaderHeight : 0;
        if (height != target) {
            mScrollingHeader = true;
            mScroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
            removeCallbacks(mScrollBack);
            postOnAnimation(mScrollBack);
        }
    }

    private int getFooterPull() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterPull(int pull) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, pull);
        mFooterContent.setLayoutParams(lp);
        setFooterState(pull > mFooterPullHeight);
    }

    private void setFooterState(boolean ready) {
        mFooterProgress.setVisibility(mLoading ? View.VISIBLE : View.GONE);
        if (mLoading) {
            mFooterHint.setText("Loading...");
        } else if (ready) {
            mFooterHint.setText("Release to load more");
        } else {
            mFooterHint.setText("Load more");
        }
    }

    private void resetFooterPull() {
        int pull = getFooterPull();
        if (pull > 0) {
            mScrollingHeader = false;
            mScroller.startScroll(0, pull, 0, -pull, SCROLL_DURATION);
            removeCallbacks(mScrollBack);
            postOnAnimation(mScrollBack);
        }
    }

    private boolean atBottom() {
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || dy > 0)) {
                    setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + dy / DRAG_RATE));
                    setSelection(0);
                } else if (mEnableLoad && !mLoading && mFooterAdded && atBottom()
                        && (getFooterPull() > 0 || dy < 0)) {
                    setFooterPull((int) (getFooterPull() - dy / DRAG_RATE));
                }
                break;
            default:
                // ACTION_UP and ACTION_CANCEL: act on what was pulled and scroll it back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    if (mEnableRefresh && !mRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getFooterPull() > 0) {
                    if (getFooterPull() > mFooterPullHeight) {
                        startLoadMore();
                    }
                    resetFooterPull();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Moves the header or footer one animation frame back along the scroller. */
    private final Runnable mScrollBack = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                if (mScrollingHeader) {
                    setHeaderVisibleHeight(mScroller.getCurrY());
                } else {
                    setFooterPull(mScroller.getCurrY());
                }
                postOnAnimation(this);
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && !mRefreshing && mFooterAdded && atBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
