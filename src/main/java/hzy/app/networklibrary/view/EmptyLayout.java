/*
 * Tracks a page state (content, loading, empty or error) and shows the last three in a white
 * overlay built in code the first time it is needed. Each show method first records mState and
 * then calls ensureStateLayout, which attaches the overlay in one of three ways: inside the
 * content view, next to it in its parent, or inside a new FrameLayout that takes the content's
 * place. Taps on the overlay call the retry listener only in the error state.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 页面状态：内容、加载中、无数据、出错。
 * 后三种状态用一层盖在内容视图上的状态视图显示，第一次用到时才创建；出错时点击状态视图重试。
 */
public class EmptyLayout {

    /**
     * Called from the overlay's click handler while the state is error; it is registered through
     * setmRetryListener.
     */
    public interface onRetryListener {
        void retry();
    }

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private final Context mContext;
    private final View mContentView;
    /** 状态视图的相对位置：1 盖在内容视图上(放进它的父布局)，其它值放进内容视图里面(内容视图是 FrameLayout/RelativeLayout 时) */
    private final int relativeWho;
    /**
     * This is updated even when the overlay cannot be created, so the is* getters report the state
     * that was asked for, not what is on screen.
     */
    private int mState = STATE_CONTENT;
    private onRetryListener mRetryListener;

    /**
     * Stays null until the first loading, empty or error call, and the four views below are
     * created along with it; the content view itself is never hidden, only covered.
     */
    private FrameLayout mStateLayout;
    private ProgressWheel mLoadingView;
    private LinearLayout mMessageLayout;
    private ImageView mImageView;
    private TextView mTextView;

    public EmptyLayout(Context context, View contentView, int relativeWho) {
        this.mContext = context;
        this.mContentView = contentView;
        this.relativeWho = relativeWho;
    }

    public void setmRetryListener(onRetryListener retryListener) {
        this.mRetryListener = retryListener;
    }

    public boolean isShowLoading() {
        return mState == STATE_LOADING;
    }

    public boolean isShowContent() {
        return mState == STATE_CONTENT;
    }

    public boolean isShowEmpty() {
        return mState == STATE_EMPTY;
    }

    public void showContent() {
        mState = STATE_CONTENT;
        if (mStateLayout != null) mStateLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        mState = STATE_LOADING;
        // Returns without showing anything when there is no content view or nowhere to attach the
        // overlay.
        if (!ensureStateLayout()) return;
        mMessageLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mStateLayout.setVisibility(View.VISIBLE);
    }

    public void showEmpty(int resId, String text) {
        mState = STATE_EMPTY;
        showMessage(resId, text);
    }

    public void showError(int resId, String text) {
        mState = STATE_ERROR;
        showMessage(resId, text);
    }

    private void showMessage(int resId, String text) {
        if (!ensureStateLayout()) return;
        mLoadingView.setVisibility(View.GONE);
        // A resId of 0 hides the icon and leaves only the text; a null text is shown as an empty
        // string.
        if (resId != 0) {
            mImageView.setImageResource(resId);
            mImageView.setVisibility(View.VISIBLE);
        } else {
            mImageView.setVisibility(View.GONE);
        }
        mTextView.setText(text == null ? "" : text);
        mMessageLayout.setVisibility(View.VISIBLE);
        mStateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Once creation succeeds this returns true at once, so the overlay is attached a single time
     * and reused. On failure mStateLayout stays null and the next show call tries again.
     */
    private boolean ensureStateLayout() {
        if (mStateLayout != null) return true;
        if (mContentView == null) return false;
        FrameLayout layout = createStateLayout();
        View content = mContentView;
        ViewGroup.LayoutParams match = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay goes inside the content only when relativeWho is not 1 and the content is a
        // FrameLayout or RelativeLayout. Added last with match-parent params, it fills the content
        // and draws over its children.
        if (relativeWho != 1 && canOverlay(content)) {
            ((ViewGroup) content).addView(layout, match);
        } else {
            ViewParent p = content.getParent();
            if (!(p instanceof ViewGroup)) return false;
            ViewGroup parent = (ViewGroup) p;
            // Inserting at index + 1 places the overlay right after the content in drawing order,
            // so it is drawn on top.
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (parent instanceof RelativeLayout && lp instanceof RelativeLayout.LayoutParams) {
                // 同样的位置规则，正好盖住内容视图
                parent.addView(layout, index + 1, new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) lp));
            } else if (canOverlay(parent) && lp instanceof FrameLayout.LayoutParams) {
                // Copying the content's FrameLayout params keeps its size, gravity and margins, so
                // the overlay lines up with it exactly.
                parent.addView(layout, index + 1, new FrameLayout.LayoutParams((FrameLayout.LayoutParams) lp));
            } else {
                // 其它父布局：用一个 FrameLayout 替换内容视图，把内容视图和状态视图放进去
                FrameLayout wrapper = new FrameLayout(mContext);
                // The content must leave its parent before the wrapper can take it. The wrapper
                // then takes the old index and the content's original params, so the parent lays
                // out the wrapper as it laid out the content.
                parent.removeViewAt(index);
                wrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                wrapper.addView(layout, match);
                parent.addView(wrapper, index, lp);
            }
        }
        mStateLayout = layout;
        return true;
    }

    /**
     * ScrollView and its kin extend FrameLayout but accept only one child, so they are ruled out
     * before the FrameLayout/RelativeLayout check.
     */
    private static boolean canOverlay(View view) {
        if (view instanceof ScrollView || view instanceof NestedScrollView || view instanceof HorizontalScrollView) {
            return false;
        }
        return view instanceof FrameLayout || view instanceof RelativeLayout;
    }

    private FrameLayout createStateLayout() {
        FrameLayout layout = new FrameLayout(mContext);
        layout.setBackgroundColor(Color.WHITE);
        // 挡住下面的内容，出错时点击重试
        layout.setClickable(true);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the loading and empty states a tap does nothing, but it is still consumed
                // because the overlay is clickable.
                if (mState == STATE_ERROR && mRetryListener != null) {
                    mRetryListener.retry();
                }
            }
        });

        // The loading wheel and the message block are centered siblings; showLoading and
        // showMessage each make one of them visible and hide the other.
        mLoadingView = new ProgressWheel(mContext);
        layout.addView(mLoadingView, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));

        mMessageLayout = new LinearLayout(mContext);
        mMessageLayout.setOrientation(LinearLayout.VERTICAL);
        mMessageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mImageView = new ImageView(mContext);
        mMessageLayout.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(mContext);
        mTextView.setTextColor(0xFF999999);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(dp(24), dp(12), dp(24), 0);
        mMessageLayout.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(mMessageLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(24) is 36 and dp(36) is 54.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
