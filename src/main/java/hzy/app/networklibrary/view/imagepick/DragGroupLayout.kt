/*
 * Lets the user drag a PhotoView that is at its minimum zoom anywhere inside this FrameLayout,
 * shrinking it as it moves vertically. On release it either closes the preview or springs back.
 * Single-finger touch events go to a ViewDragHelper created in init, while multi-touch falls
 * through so the PhotoView can still pinch-zoom. setTargetView must be called first, since capture
 * compares the touched child against it. Release either posts MyImagePreviewActivity.FinishEvent
 * on the default EventBus, or settles the view back to its captured spot, with computeScroll
 * driving that animation.
 */
package hzy.app.networklibrary.view.imagepick

import android.content.Context
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

import org.greenrobot.eventbus.EventBus

import uk.co.senab.photoview.PhotoView

class DragGroupLayout constructor(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {

    private var viewDragHelper: ViewDragHelper? = null
    /**
     * The only child tryCaptureView accepts; while null, no drag can start.
     */
    private var srcView: PhotoView? = null

    /**
     * Child's left/top at capture time: the reference for the 200 px release distance and the spot
     * the child settles back to.
     */
    private var mLeft = 0
    private var mTop = 0

    /**
     * 设置触摸的视图
     * @param srcView 视图
     */
    fun setTargetView(srcView: PhotoView?) {
        this.srcView = srcView
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * While continueSettling reports more to do, another animation frame is requested, so a
     * settleCapturedViewAt animation runs until it ends.
     */
    override fun computeScroll() {
        if (viewDragHelper != null) {
            if (viewDragHelper!!.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
    }

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {

            // A positive range tells ViewDragHelper the child can move on this axis, letting it be
            // captured even when the child handles touches itself.
            override fun getViewHorizontalDragRange(child: View): Int {
                LogUtil.show("===========getViewHorizontalDragRange", "drag")
                return ViewConfiguration.getTouchSlop()
            }

            override fun getViewVerticalDragRange(child: View): Int {
                LogUtil.show("===========getViewVerticalDragRange", "drag")
                return ViewConfiguration.getTouchSlop()
            }


            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                LogUtil.show("=====开始检测触摸事件=====" + child + "=====", "drag")
                if (srcView != null) {
                    if (srcView == child) {
                        // Capture only at minimum scale, so a zoomed-in photo pans inside
                        // PhotoView instead of being dragged.
                        if (srcView!!.minimumScale == srcView!!.scale) {
                            return true
                        }
                    }
                }
                return false
            }

            override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
                super.onViewCaptured(capturedChild, activePointerId)
                mLeft = capturedChild.left
                mTop = capturedChild.top
                LogUtil.show("触摸到View后回调==" + capturedChild + "===mLeft=====" + mLeft + "=====mTop=======" + mTop, "drag")
            }

            override fun onViewDragStateChanged(state: Int) {
                super.onViewDragStateChanged(state)
                LogUtil.show("当拖拽状态改变=========" + state, "drag")
            }

            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                super.onViewPositionChanged(changedView, left, top, dx, dy)

                // Shrink factor is the child's top over display height, capped at 0.5. For
                // example, top 480 on a 1920 px display gives 0.25 and scale 0.75, and top 1200
                // gives 0.625, capped to 0.5. The absolute value makes upward drags shrink too.
                var radio = changedView.top.toFloat() / AppUtil.getDisplayH()
                if (Math.abs(radio) > 0.5f) {
                    radio = 0.5f
                }
                changedView.apply {
                    scaleX = 1 - Math.abs(radio)
                    scaleY = 1 - Math.abs(radio)
                }
            LogUtil.show("当位置改变的时候调用========" + changedView +
                        "==left===" + left + "===top==" + top +
                        "==dx==" + dx + "===dy==" + dy +
                        "===changedView.left===" + changedView.left +
                        "==changedView.top==" + changedView.top +
                        "===radio:" + radio, "drag")
            }

            // Both clamps return the proposed position unchanged, so the child moves freely in any
            // direction, even past the edges.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            LogUtil.show("处理水平滑动=" + child + "===left===" + left + "==dx=" + dx + "=", "drag")
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
    LogUtil.show("处理垂直滑动=" + child + "===top===" + top + "==dy=" + dy + "=", "drag")
                return top
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                super.onViewReleased(releasedChild, xvel, yvel)
                LogUtil.show("拖动结束后调用=====" + releasedChild + "===xvel====" + xvel + "====yvel====" + yvel + "=", "drag")
                LogUtil.show("拖动结束后调用++++=====mLeft===" + mLeft + "===mTop===" + mTop + "===releasedChild.left===" + releasedChild.left
                        + "===releasedChild.top===" + releasedChild.top, "drag")
                // A downward fling over 1000 px/s, or a drop more than 200 px below the captured
                // top, closes the preview. Anything else restores full scale and animates back to
                // mLeft/mTop.
                if (yvel > 1000) {
                    EventBus.getDefault().post(MyImagePreviewActivity.FinishEvent())
                } else {
                    if (releasedChild.top - mTop > 200) {
                        EventBus.getDefault().post(MyImagePreviewActivity.FinishEvent())
                    } else {
                        releasedChild.apply {
                            scaleX = 1.0f
                            scaleY = 1.0f
                        }
                        if (viewDragHelper != null) {
                            viewDragHelper!!.settleCapturedViewAt(mLeft, mTop)
                        }
                        // settleCapturedViewAt only starts the animation; this invalidate leads to
                        // computeScroll advancing it.
                        invalidate()
                    }
                }
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        LogUtil.show("===========onmeasuer", "drag")
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        LogUtil.show("===========onLayout", "drag")
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Only single-finger gestures reach the drag helper; with more pointers the default
            // applies and PhotoView handles pinch zoom.
            if (ev.pointerCount == 1) {
                if (viewDragHelper != null) {
                    return if (viewDragHelper != null) viewDragHelper!!.shouldInterceptTouchEvent(ev) else super.onInterceptTouchEvent(ev)
                } else {
                    return super.onInterceptTouchEvent(ev)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        try {
            if (event.pointerCount == 1) {
                if (viewDragHelper != null) {
                    viewDragHelper!!.processTouchEvent(event)
                }
                // Returning true keeps the rest of the single-finger gesture coming, so the helper
                // sees moves and the release.
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onTouchEvent(event)
    }


}
