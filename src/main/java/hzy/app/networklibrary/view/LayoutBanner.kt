/*
 * A FrameLayout that inflates a banner layout and, through initViewTop, fills its ViewPager with
 * pages built from a list of KindInfoBean items, handing paging, the posted runnable and the
 * indicator dots to ViewPageSlideUtil. The list is padded with wrap-around copies before the
 * helper is built, and the page callback draws each item's image, ad tag, mask and title and
 * forwards taps to a BannerClickListener. cancelRunnable and postRunnable act on the helper from
 * the latest initViewTop call and do nothing before the first one.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.pagetrans.ViewPageSlideUtil

class LayoutBanner(mContext: Context, attributeSet: AttributeSet? = null) : FrameLayout(mContext, attributeSet) {
    private lateinit var view: View
    private var viewPageSlideUtil: ViewPageSlideUtil? = null

    init {
        init(mContext)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_banner, this)
        // Because inflate with this as root attaches the layout and returns the root, view is this
        // banner itself, so this line makes the banner's own params fill its parent.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun cancelRunnable() {
        viewPageSlideUtil?.cancelRunnable()
    }

    fun postRunnable() {
        viewPageSlideUtil?.postRunnable()
    }


    fun setPointGravity(gravity: Int){
        val layout = findViewById<LinearLayout>(R.id.point_parent_layout)
        layout.gravity = gravity
    }

    /**
     * Shows the tip text and gives the dot area a rounded background, padded 8dp left and right
     * and 2dp top and bottom.
     */
    fun setShowBjqTip(tipText: String) {

        val textRemind = findViewById<TextViewApp>(R.id.beijingqiang_tip_text)
        textRemind.text = tipText
        textRemind.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.point_bg_layout)
                .setBackgroundResource(R.drawable.stroke_gray_bg_black_alpha_corner_big)

        val dpLR = StringUtil.dp2px(8f)
        val dpTB = StringUtil.dp2px(2f)
        findViewById<LinearLayout>(R.id.point_bg_layout).setPadding(dpLR, dpTB, dpLR, dpTB)
    }


    fun initViewTop(mContext: BaseActivity, mListBanner: ArrayList<KindInfoBean>, width: Int, height: Int,
                    listener: BannerClickListener,
                    isFromMain: Boolean = false,
                    isCenterCrop: Boolean = true,
                    radius: Int = AppUtil.dp2px(6f),
                    showViewMask: Boolean = false,
                    isLoop: Boolean = true,
                    isSetPageTrans: Boolean = false,
                    size: Int = AppUtil.dp2px(6f),
                    margin: Int = AppUtil.dp2px(6f)
    ) {

        // Stops the previous helper's runnable before a new helper replaces it, so the old one is
        // not left posted.
        cancelRunnable()

        // A lone item on the main screen is drawn 12dp narrower on each side, e.g. width 1080px at
        // density 3 gives 1080 - 36 * 2 = 1008px.
        var widthPhoto  = if (isFromMain  && mListBanner.size <= 1) {
            width - StringUtil.dp2px(12f) * 2
        } else {
            width
        }

        // Pads the caller's own list for wrap-around paging: [A, B, C] becomes [C, A, B, C, A]
        // (the last item in front, then the original first at the end). A list of zero or one item
        // is left as is, and passing an already padded list pads it again.
        if (mListBanner.size > 1) {
            mListBanner.add(0, mListBanner[mListBanner.size - 1])
            mListBanner.add(mListBanner.size, mListBanner[1])
        }
        var viewpage = findViewById<ViewPager>(R.id.viewpager_main_top)

        val addViewListener = object : ViewPageSlideUtil.AddViewListener {
            override fun addView(position: Int): View {
                // position indexes the padded list, so the position given to bannerClick counts
                // the leading copy as 0.
                val info = mListBanner[position]
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_item_banner, null)
                view.findViewById<TextViewApp>(R.id.text_ad_tip).visibility = if (info.isAdvert != 0) View.VISIBLE else View.GONE
                // With no URL the image comes from imgResources and has no placeholder; otherwise
                // the URL is loaded with the default placeholder.
                if (info.url.isNullOrEmpty()) {

                    view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(info.imgResources, radius, isCenterCrop, widthPhoto, height)
                } else {

                    view.findViewById<ImageView>(R.id.image_banner).setImageURLRound(info.url, radius, isCenterCrop, widthPhoto, height, R.drawable.default_placeholder)
                }
                view.findViewById<View>(R.id.view_banner_top).visibility = if (showViewMask) View.VISIBLE else View.GONE

                view.findViewById<TextViewApp>(R.id.text_banner).text = info.name
                view.findViewById<ImageView>(R.id.image_banner).setOnClickListener {
                    //防暴击
                    if (AppUtil.isFastClick()) {
                        return@setOnClickListener
                    }

                    listener.bannerClick(info, position, view.findViewById<ImageView>(R.id.image_banner))
                }
                return view
            }

            // Each dot is a size x size square with a left margin; only the dot whose index equals
            // lastPosition starts selected.
            override fun initPointParams(index: Int, lastPosition: Int): ImageView {
                val point = ImageView(mContext)
                point.setBackgroundResource(R.drawable.viewpager_point_selector)
                var params = LinearLayout.LayoutParams(size, size)
                point.isSelected = index == lastPosition
                params.leftMargin = margin
                point.setLayoutParams(params)
                return point
            }

            // Selected and unselected dots get the same size, because isSelect is not used.
            override fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams {
                params.width  = size
                params.height = size
                return params
            }

        }


        val viewPagerUtil = ViewPageSlideUtil(mContext, viewpage, mListBanner, addViewListener, findViewById<LinearLayout>(R.id.point_layout_main_top))

        // For several items on the main screen the pager is inset 36dp on each side, children are
        // not clipped and the page margin is -12dp, so neighbouring pages show at the edges; the
        // dots are hidden in this mode.
        if (isFromMain  && mListBanner.size > 1) {

            viewpage.clipToPadding = false
            viewpage.clipChildren = false

            viewSetLayoutParamsMarginFrame(viewpage, StringUtil.dp2px(36f), 0, StringUtil.dp2px(36f), 0)
            findViewById<FrameLayout>(R.id.viewpager_layout_main_top).clipChildren = false
            findViewById<LinearLayout>(R.id.point_layout_main_top).visibility = View.GONE
            viewpage.pageMargin = -StringUtil.dp2px(12f)
        }

        // Touches anywhere on the outer frame, including the unclipped side strips, are passed to
        // the ViewPager so swipes there also page it.
        findViewById<FrameLayout>(R.id.viewpager_layout_main_top).setOnTouchListener { _, event ->
            findViewById<ViewPager>(R.id.viewpager_main_top).dispatchTouchEvent(event)
        }

        val adapter = viewPagerUtil.SlideViewPagerAdapter()

        viewpage.adapter = adapter
        viewPagerUtil.setPoint(isLoop, isSetPageTrans, if (isFromMain && mListBanner.size > 1) true else  false)

        // Stored only after full setup, so the runnable calls reach the new helper from here on.
        viewPageSlideUtil = viewPagerUtil
    }

    interface BannerClickListener {
        fun bannerClick(info: KindInfoBean, position: Int, view: View)
    }
}
