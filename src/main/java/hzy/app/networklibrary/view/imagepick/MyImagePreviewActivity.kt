/*
 * A full-screen pager for the images passed in IMAGE_INFO; each page is a PhotoView inside a
 * DragGroupLayout, loaded with Glide. A counter follows the current page. The save button asks for
 * storage permission, loads the current image as a bitmap, writes it to the gallery on an executor
 * and reports the result on the UI thread. A tap on a photo, or a FinishEvent on the main thread,
 * closes the screen with a fade.
 */
package hzy.app.networklibrary.view.imagepick

import android.Manifest
import android.graphics.Bitmap
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ImageDownloadUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.showToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uk.co.senab.photoview.PhotoView
import java.util.ArrayList

/**
 * 大图预览：左右翻看传进来的图片，点击或下拉关闭，可保存到相册
 *
 * extras: IMAGE_INFO(ArrayList<ImageInfo>)、CURRENT_ITEM(Int)、ALLOW_DOWNLOAD(Boolean，默认可保存)
 */
class MyImagePreviewActivity : BaseActivity() {

    /** 关闭预览(DragGroupLayout 下拉松手时发出) */
    class FinishEvent

    /**
     * Filled once in initView before the adapter is set; the adapter count and the counter text
     * both read it.
     */
    private val mList = ArrayList<ImageInfo>()

    override fun getLayoutId(): Int = R.layout.base_activity_image_preview

    override fun getEmptyLayout(): View = findViewById(R.id.root_layout)

    override fun initView() {
        immersionBar()?.transparentStatusBar()?.fitsSystemWindows(false)?.statusBarDarkFont(false)?.init()
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("IMAGE_INFO") as? ArrayList<ImageInfo>)?.let { mList.addAll(it) }
        // Clamped to a valid index: 5 with three images becomes 2, and an empty list gives 0.
        val current = intent.getIntExtra("CURRENT_ITEM", 0).coerceIn(0, Math.max(mList.size - 1, 0))
        val allowDownload = intent.getBooleanExtra("ALLOW_DOWNLOAD", true)

        val indicator = findViewById<TextView>(R.id.indicator_text)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = PreviewAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${mList.size}"
            }
        })
        viewPager.currentItem = current
        // Set here directly because setting the current item does not have to fire onPageSelected,
        // for example when the item stays at 0.
        indicator.text = "${current + 1}/${mList.size}"
        indicator.visibility = if (mList.size > 1) View.VISIBLE else View.GONE

        val download = findViewById<TextView>(R.id.download_text)
        download.visibility = if (allowDownload && mList.isNotEmpty()) View.VISIBLE else View.GONE
        download.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Saves the page showing at tap time; getOrNull covers an empty list.
            val info = mList.getOrNull(viewPager.currentItem) ?: return@setOnClickListener
            // Both denial callbacks show the same settings hint; only grantPermission leads to a
            // save.
            StringUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    saveImage(imageUrl(info))
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, "需要访问 \"读写手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, "需要访问 \"读写手机存储权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun imageUrl(info: ImageInfo): String {
        val big = info.bigImageUrl ?: ""
        // Returns "" when both URLs are missing, and saveImage turns that into a failure toast
        // without loading anything.
        return if (big.isNotEmpty()) big else info.thumbnailUrl ?: ""
    }

    private fun saveImage(url: String) {
        if (url.isEmpty()) {
            showToast("保存失败")
            return
        }
        // Glide hands the bitmap to onResourceReady on the main thread, so writing the file is
        // moved to an executor and only the toast comes back to the UI thread.
        Glide.with(this).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ExecutorObj.newExecutorService().execute {
                    val path = ImageDownloadUtil.saveImageToGallery(mContext, resource)
                    runOnUiThread {
                        // No toast is shown if the activity is already finishing; a null or empty
                        // path counts as a failed save.
                        if (!isFinishing) showToast(if (path.isNullOrEmpty()) "保存失败" else "保存成功")
                    }
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
        // Every call to finish, whether from a tap or a FinishEvent, ends with no enter animation
        // and a fade-out of this screen.
        overridePendingTransition(0, android.R.anim.fade_out)
    }

    private inner class PreviewAdapter : PagerAdapter() {

        override fun getCount(): Int = mList.size

        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each page builds a new view tree and destroyItem removes it, so a page the pager has
            // dropped is rebuilt and reloaded when it is shown again.
            val layout = DragGroupLayout(container.context)
            val photoView = PhotoView(container.context)
            layout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layout.setTargetView(photoView)
            photoView.setOnViewTapListener { _, _, _ -> finish() }
            Glide.with(this@MyImagePreviewActivity).load(imageUrl(mList[position])).into(photoView)
            container.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }
}
