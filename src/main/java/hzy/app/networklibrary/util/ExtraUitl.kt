/*
 * Helpers for image URLs with cloud-storage processing parameters, for opening the image preview
 * screen, and for small view and layout changes. Both clickSinglePhoto overloads build ImageInfo
 * entries and pass them to startPreviewImageActivity, which packs them into a Bundle and starts
 * MyImagePreviewActivity. The watermark helpers only append query strings to the given photo URL.
 * They do not check whether it already has a query.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Base64
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.view.imagepick.ImageInfo
import hzy.app.networklibrary.view.imagepick.MyImagePreviewActivity

import java.nio.charset.Charset

const val temp_header = "https://media-b.example/bad/1601020879960133.png"
const val temp_photo2 = "https://media-b.example/bad/160102086775496.png"
const val temp_photo = "https://media-b.example/bad/160102085672825.png"
const val temp_music = "http://media-c.example/webStorage/web_15722296379668487..mp3"
const val temp_gift="http://media-a.example/webStorage/web_15971416241209887.png"

const val temp_vod ="https://media-a.example/android/app/video/android_15992973516495609.mp4"

/**
 * Returns only the query part. The caller appends it to a video URL to get a PNG frame from time
 * 0, scaled to width w with the height left to keep the aspect ratio. By default the width is the
 * display width.
 */
fun getOssVodThumb(width:Int=AppUtil.getDisplayW()):String{
    return "?x-oss-process=video/snapshot,t_0,f_png,w_$width,h_0,m_fast,ar_auto"
}
fun getOssPhotoWaterMark(photo:String,waterText:String):String{
  // The watermark text is Base64-encoded as UTF-8. The encoding is then made URL-safe: '+' becomes
  // '-', '/' becomes '_', and '=' padding is stripped. For example, "ab" encodes to "YWI=" and is
  // sent as "YWI". The chained lets apply these three steps in order.
  return  photo+"?x-oss-process=image/watermark,type_d3F5LXplbmhlaQ,size_16,text_"+ Base64.encodeToString(waterText.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP).let {
      if (it.contains("+")){
         return@let it.replace("+","-")
      }else
          return@let it
    }?.let {
        if (it.contains("/")) return@let it.replace("/","_")
        else return@let it
    }?.let {
        if (it.contains("="))return@let it.replace("=","")
        else return@let it
    }+",color_FFFFFF,shadow_50,t_100,g_se,x_10,y_10"
}
fun getOssPhotoWaterMarkImage(photo:String):String{

    // This appends an image watermark whose parameters are all fixed. Only the photo URL varies.
    return  photo+"?x-oss-process=image/watermark,image_c3VpeWluL3N1aXlpbi5wbmc,shadow_50,t_80,g_se,x_10,y_10"
}

/**
 * Both the big and thumbnail URLs are set to the same url. The view's current size and window
 * position are recorded, so the view must already be laid out for these values to be meaningful.
 */
fun getImageInfo(mContext: BaseActivity, url: String,imageView:View): ImageInfo {
    val imageInfo = ImageInfo()
    imageInfo.bigImageUrl = url
    imageInfo.thumbnailUrl = url
    imageInfo.imageViewWidth = imageView.width
    imageInfo.imageViewHeight = imageView.height
    val location = IntArray(2)
    imageView.getLocationInWindow(location)
    imageInfo.imageViewX = location[0]
    // Subtracting the status bar height measures Y from below the status bar rather than from the
    // window top.
    imageInfo.imageViewY = location[1] - AppUtil.getStatusBarReal(mContext)
    return imageInfo
}

/**
 * The preview screen reads the keys IMAGE_INFO, CURRENT_ITEM and ALLOW_DOWNLOAD. Position indexes
 * into listImgInfo.
 */
fun startPreviewImageActivity(mContext: BaseActivity, listImgInfo: ArrayList<ImageInfo>, position: Int,isAllowDownLoad:Boolean=true) {
    val intent = Intent(mContext as Context, MyImagePreviewActivity::class.java)
    val bundle = Bundle()
    bundle.putSerializable("IMAGE_INFO", listImgInfo)
    bundle.putInt("CURRENT_ITEM", position)
    bundle.putBoolean("ALLOW_DOWNLOAD", isAllowDownLoad)
    intent.putExtras(bundle)
    mContext.startActivity(intent)
    // Passing 0, 0 suppresses the default window transition animation when the preview opens.
    mContext.overridePendingTransition(0, 0)
}

fun clickSinglePhoto(baseActivity: BaseActivity,imageView: ImageView,imgUrl: String,isAllowDownLoad:Boolean=true)
{
    val imgArray=ArrayList<ImageInfo>()
    imgArray.add(getImageInfo(baseActivity,imgUrl,imageView))
    startPreviewImageActivity(baseActivity,imgArray,0,isAllowDownLoad)
}
/**
 * This overload takes a raw tap point instead of a view. Width and height stay at the ImageInfo
 * defaults, and y is shifted by the status bar height as in getImageInfo.
 */
fun clickSinglePhoto(baseActivity: BaseActivity,imgUrl: String,x: Int,y: Int,isAllowDownLoad:Boolean=true)
{
    val imgArray=ArrayList<ImageInfo>()
    val imgInfo: ImageInfo=ImageInfo()
    imgInfo.bigImageUrl=imgUrl
    imgInfo.thumbnailUrl=imgUrl
    imgInfo.imageViewX=x
    imgInfo.imageViewY=y-AppUtil.getStatusBarReal(baseActivity)
    imgArray.add(imgInfo)
    startPreviewImageActivity(baseActivity,imgArray,0,isAllowDownLoad)
}

    /**
     * A null view is ignored. Otherwise the view pulses from scale 1 to 1.1 and back to 1,
     * linearly, over 300 ms.
     */
    fun initAnimator(imgLayout: View?) {
        if (imgLayout!=null){
            ViewAnimator
                .animate(imgLayout)
                .scale(1f,1.1f,1f)
                .interpolator(LinearInterpolator())
                .duration(300)
                .start()
        }
    }
    /**
     * With gap handling off, the grid does not reshuffle items by itself. Instead, when scrolling
     * stops and item 1 is the first visible item in either span, span assignments are invalidated
     * so items are laid out again.
     */
    fun initRecyclerStaggerGridLayoutManager(manager: StaggeredGridLayoutManager,recyclerView:RecyclerView){

        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The array has two slots, so the manager may have at most two spans.
                // findFirstVisibleItemPositions rejects an array shorter than the span count.
                val positions = IntArray(2)
                manager.findFirstVisibleItemPositions(positions)
                if(newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)){
                    manager.invalidateSpanAssignments()
                }
            }
        })
    }
    /**
     * The view must already have layout params. Assigning them back through the property makes the
     * view request a new layout.
     */
    fun viewSetLayoutParamsWh(view: View,width:Int,height:Int){
        val layoutParamsT = view.layoutParams
        layoutParamsT.width = width
        layoutParamsT.height = height
        view.layoutParams = layoutParamsT
    }
    fun viewSetLayoutParamsMarginLinear(view: View,left:Int,top:Int,right:Int,bottom:Int){
        // The cast throws unless the view's params are of the LinearLayout type. The Frame,
        // Recycler and Relative variants below apply the same rule to their own types.
        val layoutParamsT = view.layoutParams as LinearLayout.LayoutParams
        layoutParamsT.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParamsT
    }
    fun viewSetLayoutParamsMarginFrame(view: View,left:Int,top:Int,right:Int,bottom:Int){
        val layoutParamsT = view.layoutParams as FrameLayout.LayoutParams
        layoutParamsT.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParamsT
    }
    fun viewSetLayoutParamsMarginRecycler(view: View,left:Int,top:Int,right:Int,bottom:Int){
        val layoutParamsT = view.layoutParams as RecyclerView.LayoutParams
        layoutParamsT.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParamsT
    }
    fun viewSetLayoutParamsMarginRelative(view: View,left:Int,top:Int,right:Int,bottom:Int){
        val layoutParamsT = view.layoutParams as RelativeLayout.LayoutParams
        layoutParamsT.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParamsT
    }


/**
 * Levels 1 to 4 map to the four member tier labels. Any other level, including 0, gives an empty
 * string.
 */
fun getVipText(vipLevel: Int)=when(vipLevel){
    1-> "青铜会员"
    2-> "白银会员"
    3-> "黄金会员"
    4-> "钻石会员"
    else-> ""
}


/**
 * Null head icon and nickname are passed on as empty strings. Balance and receiving type are
 * passed through unchanged.
 */
fun setUserInfo(mContext: Context, info: PersonInfoBean) {
    mContext.setUrl(info.headIcon ?:"")
    mContext.setName(info.nickname?:"")
    mContext.setBanlance(info.balance)
    mContext.setJiedanSetting(info.receivingType)
}
