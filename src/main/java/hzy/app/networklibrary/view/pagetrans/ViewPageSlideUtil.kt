/*
 * Runs a ViewPager as an auto-advancing, endlessly looping slideshow with indicator dots and an
 * optional "current/total" label. The list carries one extra page at each end: position 0 stands
 * for the last real page and size-1 for the first, so dots and label count size-2 pages. setPoint
 * registers a page listener that jumps silently off an edge page and updates dots via
 * initPosition. It also adds a touch listener that pauses auto-advance while touched, then calls
 * postRunnable, whose Timer runs MyTimerTask to advance one page every five seconds.
 * SlideViewPagerAdapter takes its pages from AddViewListener.addView.
 */
package hzy.app.networklibrary.view.pagetrans

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppUtil

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

class ViewPageSlideUtil(
    private val mContext: Context,
    val viewPager: ViewPager,
    val mList: ArrayList<*>,
    private val mListener: AddViewListener,
    private val point_layout: LinearLayout,
    private val position_text: TextView? = null

) {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Index of the selected dot (0..size-3), not a pager position.
     */
    private var lastPosition: Int = 0

    private var isLoop: Boolean = true

    /**
     * True from finger down until up or cancel; read inside the posted task on the UI thread.
     */
    private var isFromUser: Boolean = false



    private var mScroller: MyScroller? = MyScroller(mContext)




    /**
     * 实现轮播
     */
    class MyTimerTask(viewPageSlideUtil: ViewPageSlideUtil) : TimerTask() {

        // Weak so the Timer thread does not keep the util, and through it the ViewPager, reachable
        // on its own.
        private val weakReference = WeakReference(viewPageSlideUtil)

        override fun run() {
            val viewPagerSlideUtil = weakReference.get()
            if (viewPagerSlideUtil != null && viewPagerSlideUtil.isLoop) {
                if (viewPagerSlideUtil.mList.size > 1) {
                    // TimerTask runs on the Timer's thread, so the page change is posted to the UI
                    // thread, where the touch check is made just before applying it.
                    viewPagerSlideUtil.viewPager.post {
                        // 用户正在触摸时不自动翻页
                        if (!viewPagerSlideUtil.isFromUser) {
                            viewPagerSlideUtil.viewPager.currentItem = viewPagerSlideUtil.viewPager.currentItem + 1
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置小点的回调接口
     */
    interface AddViewListener {
        /**
         * position is the adapter position, including both edge pages.
         */
        fun addView(position: Int): View

        /**
         * 设置点的初始参数
         */
        fun initPointParams(index: Int, lastPosition: Int): ImageView? {
            // Null makes initPointLayout build its own 6 dp dot from viewpager_point_selector.
            return null
        }

        /**
         * 设置点的选中状态参数
         */
        fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
            // Null makes initPosition set the dot to 6 dp itself; otherwise params are applied as
            // the listener left them.
            return null
        }
    }

    private fun initPointLayout(mList: ArrayList<*>, point_layout: LinearLayout, lastPosition: Int) {
        // Under four entries means at most one real page, so no dots. For size 5 the loop runs i =
        // 0..2: three dots, with dot lastPosition selected.
        if (mList.size < 4) {
            return
        }
        point_layout.removeAllViews()
        for (i in 0..mList.size - 3) {
            val imageView: ImageView
            if (null == mListener.initPointParams(i, lastPosition)) {
                imageView = ImageView(mContext)
                imageView.setBackgroundResource(R.drawable.viewpager_point_selector)

                val params = LinearLayout.LayoutParams(AppUtil.dp2px(6f), AppUtil.dp2px(6f))

                imageView.isSelected = i == lastPosition
                params.leftMargin = AppUtil.dp2px(6f)
                imageView.layoutParams = params
            } else {
                imageView = mListener.initPointParams(i, lastPosition)!!
            }
            point_layout.addView(imageView)
        }
    }

    /**
     * 根据页面的position更新点的选中状态
     */
    internal fun initPosition(position: Int) {
        // Position p > 0 maps to dot (p-1) mod (size-2). For size 5, position 1 gives dot 0 and
        // "1/3", and the trailing edge page 4 gives 3 mod 3 = 0, the first real page's dot.
        if (position > 0) {
            val previousDot = point_layout.getChildAt(lastPosition % (mList.size - 2))
            previousDot.isSelected = false

            val selectedDot = point_layout.getChildAt((position - 1) % (mList.size - 2))
            selectedDot.isSelected = true

            position_text?.text = "${((position - 1) % (mList.size - 2)) + 1}/${(mList.size - 2)}"

            // Every dot's params go to the listener with its selected flag, and reassigning them
            // makes the view lay out again.
            val count = point_layout.childCount
            for (i in 0 until count) {
                val view = point_layout.getChildAt(i)
                val params: ViewGroup.LayoutParams = view.layoutParams

                if (i == (position - 1) % (mList.size - 2)) {
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = AppUtil.dp2px(6f)
                        params.height = AppUtil.dp2px(6f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = AppUtil.dp2px(6f)
                        params.height = AppUtil.dp2px(6f)
                    }
                }

                val dot = point_layout.getChildAt(i)
                dot.layoutParams = params

            }

            lastPosition = position - 1
        } else {

            // Position 0 stands for the last real page, so dot size-3 is selected; for size 5 that
            // is dot 2 and "3/3".
            val previousDot = point_layout.getChildAt(lastPosition % (mList.size - 2))
            previousDot.isSelected = false

            val selectedDot = point_layout.getChildAt((mList.size - 3) % (mList.size - 2))
            selectedDot.isSelected = true

            position_text?.text = "${((mList.size - 3) % (mList.size - 2)) + 1}/${(mList.size - 2)}"

            val count = point_layout.childCount
            for (i in 0 until count) {
                val view = point_layout.getChildAt(i)
                val params: ViewGroup.LayoutParams = view.layoutParams
                if (i == (mList.size - 3) % (mList.size - 2)) {
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = AppUtil.dp2px(6f)
                        params.height = AppUtil.dp2px(6f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = AppUtil.dp2px(6f)
                        params.height = AppUtil.dp2px(6f)
                    }
                }
                val dot = point_layout.getChildAt(i)
                dot.layoutParams = params

            }

            lastPosition = mList.size - 3
        }
    }


    /**
     * 设置viewPage的监听
     * isLoop: 是否循环
     * isSetPageTrans 是否设置透明度转场动画
     */
    fun setPoint(isLoop: Boolean = true, isSetPageTrans: Boolean = false, isSetGalleryTrans: Boolean = false) {
        this.isLoop = isLoop
        // Keeps every page, edge pages included, alive around the current one.
        viewPager.offscreenPageLimit = mList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // When the pager rests or a drag starts on an edge page, it moves without
                // animation to the real page it stands for: 0 to size-2, size-1 to 1. Posting runs
                // the jump after this callback returns.
                if (viewPager.currentItem == 0) {
                    if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                        viewPager.post {
                            viewPager.setCurrentItem(mList.size - 2, false)
                        }
                    }
                } else if (viewPager.currentItem == mList.size - 1) {
                    if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                        viewPager.post {
                            viewPager.setCurrentItem(1, false)
                        }
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                initPosition(position)
            }
        })

        // Below two entries the listener stays registered, but no dots, transformer, touch
        // handling or timer are set up.
        if (mList.size < 2) {
            position_text?.text = "1/${mList.size}"
            return
        }

        cancelRunnable()
        //判断点是否能添加上控件
        lastPosition = 0
        initPointLayout(mList, point_layout, lastPosition)
        if (isSetPageTrans) {
            viewPager.setPageTransformer(true, DepthPageTransformer())
        }
        // With both flags set, this gallery transformer replaces the depth one.
        if (isSetGalleryTrans) {
            viewPager.setPageTransformer(true, GalleryTransformer())
        }
        viewPager.setOnTouchListener(object : View.OnTouchListener {

            // Returning false lets the ViewPager still handle every touch. Up or cancel restarts
            // the timer with a fresh five-second delay.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        isFromUser = true
                        cancelRunnable()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        isFromUser = false
                        postRunnable()
                    }
                    MotionEvent.ACTION_UP -> {
                        isFromUser = false
                        postRunnable()
                    }
                }
                return false
            }
        })
        mScroller?.acttchToViewPager(viewPager)
        position_text?.text = "1/${mList.size - 2}"
        // Start on position 1, the first real page.
        viewPager.post {
            viewPager.setCurrentItem(1, false)
        }

        postRunnable()
    }

    /**
     * 取消runnable
     */
    fun cancelRunnable() {
        // A cancelled Timer cannot schedule again, so postRunnable always creates a new one.
        timer?.cancel()
    }

    private val duration: Long = 5000

    /**
     * 开启运行runnable
     */
    fun postRunnable() {
        // Cancelling first keeps a single timer; the first advance comes after duration ms, then
        // every duration ms.
        if (isLoop) {
            cancelRunnable()
            timer = Timer()
            timerTask = MyTimerTask(this)
            timer?.schedule(timerTask, duration, duration)
        }
    }

    /**
     * ViewPage的适配器
     */
    inner class SlideViewPagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mListener.addView(position)
            container.addView(view)
            return view
        }

        /**
         * Pages stay attached; setPoint's offscreenPageLimit of list size keeps them all within
         * the retained range.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        }
    }
}
