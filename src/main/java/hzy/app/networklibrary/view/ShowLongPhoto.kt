/*
 * Builds one photo layout per non-empty URL inside a parent container, loads each image as a
 * full-resolution bitmap through Glide and shows it scaled to the display width. A failed first
 * load, which uses the result of getProxyUrl, falls back to secondLoadImg; it retries the plain
 * URL with the same request options and shows a toast if that also fails. Tapping a photo builds
 * an ImageInfo for every URL in the list and opens MyImagePreviewActivity at the tapped index.
 */
package hzy.app.networklibrary.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.image.getProxyUrl
import hzy.app.networklibrary.view.imagepick.ImageInfo
import hzy.app.networklibrary.view.imagepick.MyImagePreviewActivity
import android.graphics.drawable.Drawable
import uk.co.senab.photoview.PhotoView

class ShowLongPhoto {

    /**动态创建View*/
    fun initPhotoData(mContext: BaseActivity, list: ArrayList<String>, photo_parent_layout: ViewGroup) {
        // Clearing first means a repeated call replaces the earlier photos instead of appending to
        // them.
        photo_parent_layout.removeAllViews()

        list.forEachIndexed { i, url ->
            val layout = LayoutPhotoView(mContext)
            val longImg2 = layout.findViewById<PhotoView>(R.id.longImg2)
            // For an empty URL the layout is built but never added to the parent. Index i still
            // counts it, so preview positions follow the full list.
            if (TextUtils.isEmpty(url)) {
                longImg2.visibility = View.GONE
            } else {
                longImg2.visibility = View.VISIBLE

                if (contextIsActAndNoFinish(mContext)) {
                    // SIZE_ORIGINAL keeps the source pixels, so scaleBitmapByWidth works from the
                    // real width rather than a downsampled one.
                    val options: RequestOptions = RequestOptions()
                            .placeholder(R.drawable.default_placeholder)
                            .error(R.drawable.default_placeholder)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                    // The builder is kept so the retry in secondLoadImg reuses these same options.
                    val builder = Glide.with(mContext).asBitmap().apply(options)
                    builder.load(getProxyUrl(mContext, url))
                            .into(object : SimpleTarget<Bitmap>() {

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    secondLoadImg(mContext, url, layout, builder)
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    LogUtil.show("==长图==onResourceReady=====" + Thread.currentThread().name, "photo")
                                    displayLongPic(mContext, resource, layout.findViewById(R.id.longImg2))
                                }
                            })
                }

                layout.findViewById<PhotoView>(R.id.longImg2).isEnabled = false //长图需要禁止
                layout.findViewById<FrameLayout>(R.id.long_root_layout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val infos = java.util.ArrayList<ImageInfo>()
                        list.forEach {
                            infos.add(getImageInfo(mContext, it, layout.findViewById(R.id.longImg2)))
                        }

                        // infos is built from the whole list in order, so i points to the tapped
                        // entry even when earlier URLs are empty.
                        startPreviewImageActivity(mContext, infos, i)
                    }
                })

                photo_parent_layout.addView(layout)
            }
        }
    }

    /**
     * Records the URL and the view's on-screen bounds so the preview activity can place the image
     * where it appeared.
     */
    private fun getImageInfo(mContext: BaseActivity, url: String, imageView: ImageView): ImageInfo {
        val imageInfo = ImageInfo()
        imageInfo.bigImageUrl = url
        imageInfo.thumbnailUrl = url

        imageInfo.imageViewWidth = imageView.width
        imageInfo.imageViewHeight = imageView.height

        val location = IntArray(2)
        imageView.getLocationInWindow(location)
        imageInfo.imageViewX = location[0]
        // The value from AppUtil.getStatusBarReal is subtracted, so Y is measured from below that
        // offset rather than from the window top.
        imageInfo.imageViewY = location[1] - AppUtil.getStatusBarReal(mContext)

        return imageInfo
    }


    /**跳转查看图片*/
    private fun startPreviewImageActivity(mContext: BaseActivity, listImgInfo: java.util.ArrayList<ImageInfo>, position: Int) {
        // The bundle keys IMAGE_INFO and CURRENT_ITEM must match the ones the preview activity
        // reads.
        val intent = Intent(mContext, MyImagePreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("IMAGE_INFO", listImgInfo)
        bundle.putInt("CURRENT_ITEM", position)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
        // Passing 0, 0 turns off the default activity switch animation.
        mContext.overridePendingTransition(0, 0)
    }

    /****URL path 二次加载*/
    private fun secondLoadImg(mContext: BaseActivity, url: String, layout: LayoutPhotoView, builder: RequestBuilder<Bitmap>) {
        if (contextIsActAndNoFinish(mContext)) {
            // Posting to the UI thread keeps the new Glide into() call on the main thread.
            mContext.runOnUiThread(object : Runnable {
                override fun run() {
                    // This retry loads the plain URL instead of the proxied one. A second failure
                    // ends with the toast and no further attempt.
                    builder.load(url).into(object : SimpleTarget<Bitmap>() {

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            if (contextIsActAndNoFinish(mContext)) {
                                mContext.runOnUiThread {
                                    mContext.showToast("加载图片失败")
                                }
                            }
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            LogUtil.show("==长图==onResourceReady==URL二次加载===" + Thread.currentThread().name, "photo")

                            displayLongPic(mContext, resource, layout.findViewById(R.id.longImg2))
                        }
                    })
                }
            })
        }
    }

    /**
     * Uses one factor for both axes, so the aspect ratio is kept. For example, a display width of
     * 1080 and a 540x4000 bitmap give a factor of 2.0 and an output of 1080x8000.
     */
    private fun scaleBitmapByWidth(bm: Bitmap): Bitmap {
        val width = bm.width
        val height = bm.height

        val newW = AppUtil.getDisplayW()
        val scaleWidth = newW.toFloat() / width

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleWidth)
        return Bitmap.createBitmap(bm, 0, 0, width, height,
                matrix, true)
    }

    private fun displayLongPic(mContext: BaseActivity, bmp: Bitmap, longImg: PhotoView) {
        // Skips display when the activity is finishing or destroyed, because the view would no
        // longer be shown.
        if (!mContext.isFinishing && !mContext.isDestroyed)
            mContext.runOnUiThread(object : Runnable {
                override fun run() {
                    // Zoom is turned off because the bitmap is already sized to the screen width.
                    longImg.scaleType = ImageView.ScaleType.FIT_CENTER
                    longImg.setZoomable(false)
    //使用PhotoView
                    longImg.setImageBitmap(scaleBitmapByWidth(bmp))
                }
            })
    }


}
