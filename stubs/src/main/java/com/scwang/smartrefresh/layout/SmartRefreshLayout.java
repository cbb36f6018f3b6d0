// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is
// not served. A FrameLayout that hosts its content child with a header above it and a footer below
// it; a vertical drag at the content's edge pulls them in, and releasing past their height starts a
// refresh or a load-more. Headers and footers only translate with the content.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private ScrollBoundaryDecider mBoundaryDecider;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private float mHeaderMaxDragRate = 2.5f;
    private final float mFooterMaxDragRate = 2f;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private int mHeaderHeight = -1;
    private int mFooterHeight = -1;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish) {
                // The content and the header snap back to rest at once, while the library animates
                // them back.
                moveSpinner(0);
                setState(RefreshState.None);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; mContent == null && i < getChildCount(); i++) {
            if (mHeader == null || getChildAt(i) != mHeader.getView()) mContent = getChildAt(i);
        }
        // Without a creator the layout gets no header, so a pull never starts a refresh; the
        // library falls back on a default creator of its own and always has a header.
        if (mHeader == null && sHeaderCreater != null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null && sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            mFooterHeight = -1;
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        mHeaderHeight = -1;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeader != null && headerHeight() != mHeaderHeight) {
            mHeaderHeight = headerHeight();
            mHeader.onInitialized(mKernel, mHeaderHeight, (int) (mHeaderHeight * (mHeaderMaxDragRate - 1)));
        }
        if (mFooter != null && footerHeight() != mFooterHeight) {
            mFooterHeight = footerHeight();
            mFooter.onInitialized(mKernel, mFooterHeight, (int) (mFooterHeight * (mFooterMaxDragRate - 1)));
        }
        // A refresh or load started before the first layout gets its offset once sizes are known.
        if (mState == RefreshState.Refreshing) mSpinner = headerHeight();
        else if (mState == RefreshState.Loading) mSpinner = -footerHeight();
        applySpinner();
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        mBoundaryDecider = decider;
        return this;
    }

    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        mHeaderMaxDragRate = rate;
        return this;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public boolean isEnableLoadmore() {
        return mEnableLoadmore;
    }

    /** Shows the header and starts a refresh after the delay, as if the user had pulled. */
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None || !mEnableRefresh) return;
                // The header jumps straight to its full height, and ReleaseToRefresh never reaches
                // the header; the library animates the pull and passes through that state before
                // Refreshing.
                setState(RefreshState.PullDownToRefresh);
                startRefresh();
            }
        }, delayed);
        return true;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        if (mState != RefreshState.Refreshing) return;
        int delay = mHeader != null ? mHeader.onFinish(this, success) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(mCloseRunnable, Math.max(0, delay));
    }

    public void finishLoadmore() {
        finishLoadmore(true);
    }

    @Override
    public void finishLoadmore(boolean success) {
        if (mState != RefreshState.Loading) return;
        int delay = mFooter != null ? mFooter.onFinish(this, success) : 0;
        setState(RefreshState.LoadFinish);
        postDelayed(mCloseRunnable, Math.max(0, delay));
    }

    private void startRefresh() {
        int h = headerHeight();
        moveSpinner(h);
        setState(RefreshState.Refreshing);
        if (mHeader != null) mHeader.onStartAnimator(this, h, (int) (h * (mHeaderMaxDragRate - 1)));
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        int h = footerHeight();
        moveSpinner(-h);
        setState(RefreshState.Loading);
        if (mFooter != null) mFooter.onStartAnimator(this, h, (int) (h * (mFooterMaxDragRate - 1)));
        if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
    }

    // Measured height stays known while the footer hides itself with GONE between loads.
    private int footerHeight() {
        return mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        applySpinner();
    }

    private void applySpinner() {
        if (mContent != null) mContent.setTranslationY(mSpinner);
        if (mHeader != null) mHeader.getView().setTranslationY(mSpinner - headerHeight());
        if (mFooter != null) mFooter.getView().setTranslationY(mSpinner + footerHeight());
    }

    private boolean canRefresh() {
        if (mBoundaryDecider != null) return mBoundaryDecider.canRefresh(mContent);
        return mContent == null || !mContent.canScrollVertically(-1);
    }

    private boolean canLoadmore() {
        if (mBoundaryDecider != null) return mBoundaryDecider.canLoadmore(mContent);
        return mContent == null || !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mState == RefreshState.None) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && mEnableRefresh && mHeader != null && canRefresh()) {
                        mDragging = true;
                        mPullingDown = true;
                        mDownY += mTouchSlop;
                    } else if (dy < -mTouchSlop && mEnableLoadmore && mFooter != null && canLoadmore()) {
                        mDragging = true;
                        mPullingDown = false;
                        mDownY -= mTouchSlop;
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) onInterceptTouchEvent(ev);
                if (mDragging) onDrag(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onDrag(float dy) {
        if (mPullingDown) {
            int h = headerHeight();
            // The offset follows the finger one to one up to the cap; the library damps the pull
            // so the content lags further behind the finger the more it is dragged.
            int spinner = (int) Math.min(Math.max(dy, 0), h * mHeaderMaxDragRate);
            moveSpinner(spinner);
            setState(h > 0 && spinner >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            mHeader.onPullingDown(h > 0 ? spinner / (float) h : 0, spinner, h, (int) (h * (mHeaderMaxDragRate - 1)));
        } else {
            int h = footerHeight();
            int spinner = (int) Math.max(Math.min(dy, 0), -h * mFooterMaxDragRate);
            moveSpinner(spinner);
            // The state stays PullToUpLoad even past the footer's height; the library switches to
            // ReleaseToLoad there.
            setState(RefreshState.PullToUpLoad);
            mFooter.onPullingUp(h > 0 ? -spinner / (float) h : 0, -spinner, h, (int) (h * (mFooterMaxDragRate - 1)));
        }
    }

    private void onRelease() {
        if (mPullingDown) {
            int h = headerHeight();
            if (mState == RefreshState.ReleaseToRefresh) {
                mHeader.onRefreshReleased(this, h, (int) (h * (mHeaderMaxDragRate - 1)));
                startRefresh();
                return;
            }
            mHeader.onReleasing(h > 0 ? mSpinner / (float) h : 0, mSpinner, h, (int) (h * (mHeaderMaxDragRate - 1)));
        } else {
            int h = footerHeight();
            if (h > 0 && -mSpinner >= h) {
                mFooter.onLoadmoreReleased(this, h, (int) (h * (mFooterMaxDragRate - 1)));
                startLoadmore();
                return;
            }
            mFooter.onPullReleasing(h > 0 ? -mSpinner / (float) h : 0, -mSpinner, h, (int) (h * (mFooterMaxDragRate - 1)));
        }
        // A release short of the threshold snaps back with no animation, unlike the library, which
        // eases the content back.
        moveSpinner(0);
        setState(RefreshState.None);
    }
}
