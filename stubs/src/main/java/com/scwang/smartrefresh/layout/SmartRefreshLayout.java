// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is
// not served. A FrameLayout that hosts its content child with a header above it and a footer below
// it; a vertical drag at the content's edge pulls them in, and releasing past their height starts a
// refresh or a load-more. Headers and footers only translate with the content. They are told the
// state, the pull (headers), the start of a refresh and its finish; the other callbacks of
// RefreshHeader and RefreshFooter do nothing in the app's headers and footers and are not made.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float HEADER_MAX_DRAG_RATE = 2.5f;
    private static final float FOOTER_MAX_DRAG_RATE = 2f;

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
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullingDown;

    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == RefreshState.RefreshFinish || mState == RefreshState.LoadFinish) {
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
        // The app sets both creaters when it loads.
        if (mHeader == null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(getContext(), this));
        }
        if (mFooter == null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** Called once, before the layout is attached or when it is. */
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A refresh or load started before the first layout gets its offset once sizes are known.
        if (mState == RefreshState.Refreshing) mSpinner = headerHeight();
        else if (mState == RefreshState.Loading) mSpinner = -footerHeight();
        applySpinner();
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

    /**
     * The app lowers the rate only for the moment it calls autoRefresh, which here pulls nothing,
     * and sets it back to the default at once; every drag sees the default.
     */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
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
                setState(RefreshState.PullDownToRefresh);
                startRefresh();
            }
        }, delayed);
        return true;
    }

    public void finishRefresh() {
        finishRefresh(true);
    }

    public void finishRefresh(boolean success) {
        if (mState != RefreshState.Refreshing) return;
        int delay = mHeader != null ? mHeader.onFinish(this, success) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(mCloseRunnable, delay);
    }

    public void finishLoadmore() {
        finishLoadmore(true);
    }

    public void finishLoadmore(boolean success) {
        if (mState != RefreshState.Loading) return;
        int delay = mFooter != null ? mFooter.onFinish(this, success) : 0;
        setState(RefreshState.LoadFinish);
        postDelayed(mCloseRunnable, delay);
    }

    private void startRefresh() {
        int h = headerHeight();
        moveSpinner(h);
        setState(RefreshState.Refreshing);
        if (mHeader != null) mHeader.onStartAnimator(this, h, (int) (h * (HEADER_MAX_DRAG_RATE - 1)));
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        int h = footerHeight();
        moveSpinner(-h);
        setState(RefreshState.Loading);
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
            int spinner = (int) Math.min(Math.max(dy, 0), h * HEADER_MAX_DRAG_RATE);
            moveSpinner(spinner);
            setState(h > 0 && spinner >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            mHeader.onPullingDown(h > 0 ? spinner / (float) h : 0, spinner, h, (int) (h * (HEADER_MAX_DRAG_RATE - 1)));
        } else {
            int spinner = (int) Math.max(Math.min(dy, 0), -footerHeight() * FOOTER_MAX_DRAG_RATE);
            moveSpinner(spinner);
            setState(RefreshState.PullToUpLoad);
        }
    }

    private void onRelease() {
        if (mPullingDown && mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
            return;
        }
        int h = footerHeight();
        if (!mPullingDown && h > 0 && -mSpinner >= h) {
            startLoadmore();
            return;
        }
        moveSpinner(0);
        setState(RefreshState.None);
    }
}
