/*
 * Loads an image into an ImageView from a string that is either a numeric resource id or a URL:
 * numbers go through Glide as a static bitmap, and any other text goes to setImageURLGif.
 */
package hzy.app.networklibrary.util.image

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

object ImageUtil {

    fun setImageUrlGif(imageView: ImageView, url: String?, isOriginal: Boolean = true) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        // 数字字符串视为本地资源 id，否则按网络地址加载
        var imgRes = 0
        try {
            imgRes = Integer.parseInt(url!!)
        } catch (e: Exception) {
        }
        // A failed parse leaves imgRes at 0, so "abc" and "0" take the URL path, while "123" is
        // loaded as a resource id.
        if (imgRes == 0) {
            imageView.setImageURLGif(url, isOriginal)
        } else {
            val context = imageView.context
            if (context != null && contextIsActAndNoFinish(context)) {
                var options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()

                if (isOriginal){
                    options = options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                }

                Glide.with(context).asBitmap().load(imgRes).apply(options).into(imageView)
            }
        }
    }

}
