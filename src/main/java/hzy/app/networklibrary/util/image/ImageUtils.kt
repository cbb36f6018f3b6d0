/*
 * Extension functions that load images into an ImageView through Glide, from URL strings, drawable
 * resource ids or Bitmaps, scaled by CenterCrop or FitCenter and then given rounded corners, or
 * blurred. Every loader first requires the view's context to be an Activity that is neither
 * finishing nor destroyed, and otherwise does nothing. String URLs go through getProxyUrl, which
 * returns local file paths unchanged and maps remote ones to an address on the
 * HttpProxyCacheServer obtained from getProxy. Most URL loaders attach a listener that retries a
 * failed load once. The cache-file helpers locate the proxy's files by an MD5-derived name so that
 * isGif and getIsGifWH can read image headers from disk without decoding pixels.
 */
package hzy.app.networklibrary.util.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2.CornerType

import java.io.File
import java.net.URL

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 图片加载工具类
 *
 */

/**
 * @param url 图片地址
 * @param radius 圆角半径
 * @param isCenterCrop 是否使用CenterCrop模式(铺满) FitCenter模式 完全显示
 * @param overrideWidth override宽(0不用)
 * @param overrideHeight override高(0不用)
 * @param placeholder 占位图
 * @param cornerType 圆角类型
 */
fun ImageView.setImageURLRound(
    url: String?,
    radius: Int = 0,
    isCenterCrop: Boolean = true,
    overrideWidth: Int = 0,
    overrideHeight: Int = 0,
    placeholder: Int = R.drawable.default_placeholder,
    cornerType: CornerType = CornerType.ALL,
) {
    // The whole body runs only when the view has a context; the Activity check below then decides
    // whether anything is loaded.
    context?.let { context ->
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL loads the placeholder resource through the Int overload,
            // keeping radius, crop mode and override size. cornerType is not forwarded, so the
            // placeholder gets rounded on all corners.
            setImageURLRound(placeholder, radius, isCenterCrop, overrideWidth,
                overrideHeight, placeholder)
            return
        }
        // For any context that is not a live Activity the call returns silently, and the view
        // keeps whatever it showed before.
        if (contextIsActAndNoFinish(context)) {
            // The transforms run in order, so the image is first cropped or fitted to the view and
            // the corners are rounded on that result; the same placeholder also serves as the
            // error image.
            var options = RequestOptions().transforms(
                if (isCenterCrop) CenterCrop() else FitCenter(),
                RoundedCornersTransformation2(radius, 0, cornerType))
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
            // Both sizes must be non-zero. For example 200 and 0 skips override, and Glide sizes
            // the image from the view.
            if (overrideWidth != 0 && overrideHeight != 0) {
                options = options.override(overrideWidth, overrideHeight)
            }
            // The same options object goes to both the listener and the request, so a retry after
            // failure uses identical transforms and placeholders.
            Glide.with(context)
                .asBitmap()
                .listener(getRequestListenerBitmap(this, url, options))
                .apply(options).load(getProxyUrl(context, url))
                .into(this)
        }
    }
}

/**
 * Loads a drawable resource id with no proxy and no retry listener. Unlike the String overload,
 * the radius defaults to AppUtil.dp2px(6F) instead of 0.
 */
fun ImageView.setImageURLRound(
    url: Int,
    radius: Int = AppUtil.dp2px(6F),
    isCenterCrop: Boolean = true,
    overrideWidth: Int = 0,
    overrideHeight: Int = 0,
    placeholder: Int = R.drawable.default_placeholder,
    cornerType: CornerType = CornerType.ALL,
) {
    context?.let { context ->
        if (contextIsActAndNoFinish(context)) {
            var options = RequestOptions().transforms(
                if (isCenterCrop) CenterCrop() else FitCenter(),
                RoundedCornersTransformation2(radius, 0, cornerType)).placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
            // Same rule as the String overload: override applies only when neither size is zero.
            if (overrideWidth != 0 && overrideHeight != 0) {
                options = options.override(overrideWidth, overrideHeight)
            }
            Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(this)
        }
    }
}

/**
 * Rounds an in-memory Bitmap with the fixed default placeholder. There is no override size or
 * listener, and no corner type other than the one passed.
 */
fun ImageView.setImageURLRound(
    resource: Bitmap,
    radius: Int = AppUtil.dp2px(6F),
    isCenterCrop: Boolean = true,
    cornerType: CornerType = CornerType.ALL,
) {
    context?.let { context ->
        if (contextIsActAndNoFinish(context)) {
            Glide.with(context)
                .asBitmap()
                .load(resource)
                .apply(
                    RequestOptions().placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .transforms(
                            if (isCenterCrop) CenterCrop() else FitCenter(),
                            RoundedCornersTransformation2(radius, 0, cornerType))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(this)
        }
    }
}


/**
 * Rounds only the top corners. An empty URL returns at once without setting a placeholder, so the
 * view keeps its previous image.
 */
fun ImageView.setImageURLRoundTop(
    url: String?,
    radius: Int = AppUtil.dp2px(6F),
    isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (contextIsActAndNoFinish(context)) {
            val options = RequestOptions()
                .transforms(
                    if (isCenterCrop) CenterCrop() else FitCenter(),
                    RoundedCornersTransformation2(radius,
                        0,
                        CornerType.TOP
                    )
                )
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
            // Options are built before the listener so the retry can reuse them.
            Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, options))
                .apply(options).load(getProxyUrl(context, url))
                .into(this)
        }
    }
}

/**
 * Same flow as setImageURLRoundTop, with CornerType.LEFT.
 */
fun ImageView.setImageURLRoundLeft(
    url: String?,
    radius: Int = AppUtil.dp2px(6F),
    isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        if (TextUtils.isEmpty(url)) {
            // Empty URL: nothing is loaded and no placeholder is shown.
            return
        }
        if (contextIsActAndNoFinish(context)) {
            val options = RequestOptions()
                .transforms(
                    if (isCenterCrop) CenterCrop() else FitCenter(),
                    RoundedCornersTransformation2(radius, 0, CornerType.LEFT)
                )
                .placeholder(R.drawable.default_placeholder)
                .error(R.drawable.default_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
            Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, options))
                .apply(options).load(getProxyUrl(context, url))
                .into(this)
        }
    }
}

/**
 * Same flow as setImageURLRoundTop with CornerType.BOTTOM, except that the body is wrapped in a
 * try block.
 */
fun ImageView.setImageURLRoundBottom(
    url: String?, radius: Int = AppUtil.dp2px(6F), isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        try {
            if (TextUtils.isEmpty(url)) {
                return
            }
            if (contextIsActAndNoFinish(context)) {
                val options = RequestOptions()
                    .transforms(
                        if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(
                            radius,
                            0,
                            CornerType.BOTTOM
                        )
                    )
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                Glide.with(context).asBitmap()
                    .listener(getRequestListenerBitmap(this, url, options)).apply(options)
                    .load(getProxyUrl(context, url))
                    .into(this)
            }

        } catch (e: Exception) {
            // Any exception from building or starting the request is only printed, and the view is
            // left unchanged.
            e.printStackTrace()
        }
    }
}

/**
 * Resource-id variant for top corners; it loads the id directly, with no proxy or listener.
 */
fun ImageView.setImageURLRoundTop(
    url: Int, radius: Int = AppUtil.dp2px(6F), isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        try {
            if (contextIsActAndNoFinish(context)) {
                Glide.with(context).asBitmap()
                    .load(url)
                    .apply(RequestOptions()
                        .transforms(if (isCenterCrop) CenterCrop() else FitCenter(),
                            RoundedCornersTransformation2(radius, 0, CornerType.TOP)
                        )
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()).into(this)
            }

        } catch (e: java.lang.Exception) {
            // Failures are printed and otherwise ignored.
            e.printStackTrace()
        }
    }
}

/**
 * Resource-id variant rounding the left corners.
 */
fun ImageView.setImageURLRoundLeft(
    url: Int, radius: Int = AppUtil.dp2px(6F), isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        try {
            if (contextIsActAndNoFinish(context)) {
                Glide.with(context).asBitmap()
                    .load(url)
                    .apply(RequestOptions()
                        .transforms(if (isCenterCrop) CenterCrop() else FitCenter(),
                            RoundedCornersTransformation2(radius, 0, CornerType.LEFT)
                        )
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()).into(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Resource-id variant rounding the bottom corners.
 */
fun ImageView.setImageURLRoundBottom(
    url: Int, radius: Int = AppUtil.dp2px(6F), isCenterCrop: Boolean = true,
) {
    context?.let { context ->
        try {
            if (contextIsActAndNoFinish(context)) {
                Glide.with(context).asBitmap().load(url).apply(
                    RequestOptions().transforms(
                        if (isCenterCrop) CenterCrop() else FitCenter(), RoundedCornersTransformation2(
                            radius, 0, CornerType.BOTTOM
                        )
                    ).placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder).diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        ).dontAnimate()
                ).into(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Plain load: radius 0 and FitCenter, so the whole image is shown uncropped, with no override. It
 * still gets the proxy and the retry listener through setImageURLRound.
 */
fun ImageView.setImageURL(url: String?, placeholder: Int = R.drawable.default_placeholder) {
    setImageURLRound(url, 0, false, 0, 0, placeholder)
}

/**
 * Loads as a Drawable rather than a Bitmap, so Glide can return an animated drawable for GIF data.
 */
fun ImageView.setImageURLGif(
    url: String?, isOriginal: Boolean = false, placeholder: Int = 0,
) {
    context?.let { context ->
        if (TextUtils.isEmpty(url)) {
            // Empty URL: returns without showing anything, even if a placeholder was given.
            return
        }
        if (contextIsActAndNoFinish(context)) {
            // Disk caching is turned off for this path, and the request runs at high priority.
            var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH)
            // A placeholder of 0 means none, so neither a placeholder nor an error image is set.
            if (placeholder != 0) {
                options = options.placeholder(placeholder).error(placeholder)
            }
            // With isOriginal the image is decoded at its own pixel size instead of being sized to
            // the view.
            if (isOriginal) {
                //宽高
                options = options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
            // The listener gets the same options, so a retry keeps the same cache, priority and
            // size settings.
            val build: RequestBuilder<Drawable> = Glide.with(context).asDrawable().apply(options)
                .listener(getRequestListenerDrawable(this, url, options))
            build.load(getProxyUrl(context, url)).into(this)
        }
    }
}

/**
 * Loads a resource id with the default placeholder and no transform, so the view's own scaleType
 * decides the layout.
 */
fun ImageView.setImageURL(resource: Int) {
    context?.let { context ->
        try {
            if (contextIsActAndNoFinish(context)) {
                Glide.with(context).asBitmap().load(resource).apply(
                    RequestOptions().placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                ).into(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Blurs a resource image. BlurTransformation(radius, 2) uses 16 as the default blur radius and a
 * sampling factor of 2, so the image is downscaled by half before it is blurred.
 */
fun ImageView.setImageURLGs(
    resource: Int, default_placeholder: Int = R.drawable.default_placeholder, radius: Int = 16,
) {
    context?.let { context ->
        try {
            if (contextIsActAndNoFinish(context)) {
                Glide.with(context).asBitmap().load(resource).apply(
                    RequestOptions().placeholder(default_placeholder)
                        .error(default_placeholder)
                        .transforms(BlurTransformation(radius, 2))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                ).into(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * String variant of the blur loader, with the proxy and the retry listener; an empty URL loads
 * nothing.
 */
fun ImageView.setImageURLGs(
    url: String, default_placeholder: Int = R.drawable.default_placeholder, radius: Int = 16,
) {
    context?.let { context ->
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (contextIsActAndNoFinish(context)) {
            val options = RequestOptions().placeholder(default_placeholder).error(default_placeholder)
                .transforms(BlurTransformation(radius, 2))
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
            // The listener gets the blur options, so a retried load is blurred as well.
            Glide.with(context).asBitmap().listener(getRequestListenerBitmap(this, url, options))
                .apply(options)
                .load(getProxyUrl(context, url))
                .into(this)
        }
    }
}

/**
 * An avatar loader built on setImageURLRound with radius 0 and CenterCrop, using defaultHolder as
 * both placeholder and error image.
 */
fun ImageView.setCircleImageUrl(
    urlEmpty: String?, defaultHolder: Int = R.drawable.morentouxiang,
) {
    context?.let { context ->
        if (TextUtils.isEmpty(urlEmpty)) {
            // Empty URL: shows defaultHolder through the resource overload, which runs its own
            // Activity check.
            setImageURLRound(defaultHolder, 0, true, 0, 0, defaultHolder)
            return
        }
        if (contextIsActAndNoFinish(context)) {
            // URLs containing "thirdwx.qlogo.cn" are rewritten by AppUtil.getWxHeaderUrl before
            // loading. The !! cannot fail here because the empty check above has already returned
            // on null.
            setImageURLRound(
                if (urlEmpty!!.contains("thirdwx.qlogo.cn")) AppUtil.getWxHeaderUrl(
                    urlEmpty
                ) else urlEmpty, 0, true, 0, 0, defaultHolder
            )
        }
    }
}

/**
 * Resource-id avatar variant, with the same radius 0 and CenterCrop.
 */
fun ImageView.setCircleImageUrl(
    resource: Int, defaultHolder: Int = R.drawable.morentouxiang,
) {
    context?.let { context ->
        if (contextIsActAndNoFinish(context)) {
            setImageURLRound(resource, 0, true, 0, 0, defaultHolder)
        }
    }
}

/**
 * Builds the retry listener for Drawable requests. It returns null only when the view has no
 * context, and Glide accepts a null listener.
 */
fun getRequestListenerDrawable(
    imageView: ImageView, url: String?, requestOptions: RequestOptions,
): RequestListener<Drawable>? {
    imageView.context?.let { context ->
        return object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean,
            ): Boolean {
                // The failure is logged with its GlideException before the retry is scheduled.
                Log.wtf("Glide", e)
                // 加载失败后以URL方式重试一次
                imageView.post(Runnable {
                    // Posting to the view defers the new request until Glide has finished
                    // dispatching this failure. The Activity is checked again because it may have
                    // finished by the time the runnable runs.
                    if (contextIsActAndNoFinish(context)) {
                        try {
                            // The new builder has no listener, so a second failure is not retried.
                            // There is at most one retry per original call.
                            val build: RequestBuilder<Drawable> =
                                Glide.with(context).asDrawable().apply(requestOptions)
                            // Only http or https URLs are retried, compared case-insensitively.
                            // Local file paths and empty URLs get no retry, and the view then
                            // shows neither the image nor the error placeholder.
                            if (!url.isNullOrEmpty() && url.startsWith("http", ignoreCase = true)) {
                                // The retry loads a java.net.URL model instead of a String, built
                                // from the proxy address of the same URL.
                                build.load(URL(getProxyUrl(context, url))).into(imageView)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                // Returning true tells Glide the failure is handled, so it does not put the error
                // drawable into the target itself.
                return true
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                // Returning false lets Glide set the loaded drawable on the view as usual.
                return false
            }
        }
    }
    return null
}

/**
 * Bitmap counterpart of getRequestListenerDrawable. Every bitmap loader in this file that takes a
 * String URL attaches it.
 */
fun getRequestListenerBitmap(
    imageView: ImageView, url: String?, requestOptions: RequestOptions,
): RequestListener<Bitmap>? {
    imageView.context?.let { context ->
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>?,
                isFirstResource: Boolean,
            ): Boolean {
                // The failure is logged, then one retry is posted to the view.
                Log.wtf("Glide", e)
                // 加载失败后以URL方式重试一次
                imageView.post(Runnable {
                    if (contextIsActAndNoFinish(context)) {
                        try {
                            // A fresh builder without a listener, so only one retry happens.
                            val build: RequestBuilder<Bitmap> =
                                Glide.with(context).asBitmap().apply(requestOptions)
                            // A retry is made only for URLs starting with "http", ignoring case.
                            if (!url.isNullOrEmpty() && url.startsWith("http", ignoreCase = true)) {
                                build.load(URL(getProxyUrl(context, url))).into(imageView)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                // true suppresses Glide's own error handling, so the error placeholder is not
                // shown after this failure.
                return true
            }

            override fun onResourceReady(
                resource: Bitmap?,
                model: Any?,
                target: Target<Bitmap>?,
                dataSource: DataSource?,
                isFirstResource: Boolean,
            ): Boolean {
                // false keeps Glide's default behaviour of putting the bitmap into the view.
                return false
            }
        }
    }
    return null
}

/**
 * Answers from image headers already on disk and never downloads. A URL that is neither a local
 * file nor cached by the proxy yields false.
 */
fun isGif(context: Context, url: String): Boolean {
    var src: Bitmap? = null
    try {
        val opts = BitmapFactory.Options()
        // With inJustDecodeBounds, decodeFile only fills outMimeType and the dimensions, and
        // normally returns null without allocating pixels.
        opts.inJustDecodeBounds = true
        if (FileUtils.isFileExists(url)) {
            src = BitmapFactory.decodeFile(File(url).absolutePath, opts)
        } else if (getUrlCached(context, url)) {
            val cacheFile = getCacheFile(context, url) ?: return false
            if (cacheFile.exists()) {
                src = BitmapFactory.decodeFile(cacheFile.absolutePath, opts)
            }
        }
        // A MIME type such as "image/gif" contains "gif" and gives true. "image/png", or a file
        // the decoder cannot read (outMimeType stays null), gives false.
        if (opts.outMimeType != null) {
            return opts.outMimeType.contains("gif",true)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // src is normally null after a bounds-only decode; the guard only recycles a bitmap if one
        // was actually returned.
        if (src != null && !src!!.isRecycled()) {
            src!!.recycle()
        }
    }
    return false
}

/**
 * Reports whether the image is a GIF, together with its width and height. For a local file or a
 * cached proxy file, callBack runs before this function returns. Otherwise the file is downloaded
 * through Glide and the callback comes later.
 */
fun getIsGifWH(
    context: Context, url: String, callBack: GifCallBack,
) {
    var src: Bitmap? = null
    // A single Options object is shared by every branch, including the asynchronous download
    // target, which decodes with the inJustDecodeBounds flag set here.
    val opts = BitmapFactory.Options()
    try {
        opts.inJustDecodeBounds = true
        if (FileUtils.isFileExists(url)) {
            src = BitmapFactory.decodeFile(File(url).absolutePath, opts)
            val isGif = opts.outMimeType != null && opts.outMimeType.contains("gif",true)
            callBack.gifCallback(isGif, opts.outWidth, opts.outHeight)
        } else if (getUrlCached(context, url)) {
            // A null cache file returns without calling callBack; a cache file that does not exist
            // also ends without a callback.
            val cacheFile = getCacheFile(context, url) ?: return
            if (cacheFile.exists()) {
                src = BitmapFactory.decodeFile(cacheFile.absolutePath, opts)
                val isGif = opts.outMimeType != null && opts.outMimeType.contains("gif",true)
                callBack.gifCallback(isGif, opts.outWidth, opts.outHeight)
            }
        } else if (contextIsActAndNoFinish(context)) {
            // Fetches the image as a File through the proxy address. The target overrides only
            // onResourceReady, so a failed download never reaches callBack.
            Glide.with(context).asFile().load(getProxyUrl(context, url)).into(object : SimpleTarget<File>() {
                    override fun onResourceReady(
                        resource: File, transition: Transition<in File>?,
                    ) {
                        var src: Bitmap? = null
                        try {
                            // Reading the header of the downloaded file gives outMimeType,
                            // outWidth and outHeight without decoding pixels.
                            src = BitmapFactory.decodeFile(resource.absolutePath, opts)
                            val isGif = opts.outMimeType != null && opts.outMimeType.contains("gif",true)
                            callBack.gifCallback(isGif, opts.outWidth, opts.outHeight)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            if (src != null && !src!!.isRecycled()) {
                                src!!.recycle()
                            }
                        }
                    }
                })
        }
    } catch (e: Exception) {
        // Exceptions are printed, and callBack is not called for that request.
        e.printStackTrace()
    } finally {
        if (src != null && !src!!.isRecycled()) {
            src!!.recycle()
        }
    }
}

/**
 * Returns true only for an Activity that is neither finishing nor destroyed. Application contexts
 * and every other non-Activity context give false, which makes every loader in this file a no-op.
 */
fun contextIsActAndNoFinish(context: Context): Boolean {
    if (context is Activity) {
        if (!context.isFinishing && !context.isDestroyed) {
            return true
        }
    }
    return false
}

/**
 * Returns the proxy's cache state for the URL, but treats an existing local file path as cached.
 */
fun getUrlCached(context: Context, url: String?): Boolean {
    // Null or empty URLs count as not cached.
    if (url.isNullOrEmpty()) return false
    if (FileUtils.isFileExists(url)) return true
    val isCache = getProxy(context).isCached(url)
    LogUtil.show("#######url:$url#######isCache:$isCache", "proxy")
    // For an uncached URL, any partial ".download" file at the proxy's naming location is deleted.
    // The return value still reflects only isCached.
    if (!isCache) {
        try {
            val cacheFile = getCacheFileDownLoad(context, url)
            LogUtil.show("#######file:${cacheFile?.name}", "proxy")

            // The safe call makes a null file skip deletion; a failed delete is only logged.
            if (cacheFile?.exists() == true) {
                val delete = cacheFile.delete()
                LogUtil.show("#######deleteCacheFile:$delete", "proxy")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return isCache
}

/**
 * Each call goes through ExecutorObj.newProxy and is given the application context, never the
 * caller's context.
 */
fun getProxy(context: Context): HttpProxyCacheServer {
    return ExecutorObj.newProxy(context.applicationContext)
}

/**
 * Maps a URL to the address Glide should load. Null or empty gives "", and an existing local file
 * path is returned unchanged.
 */
fun getProxyUrl(context: Context, url: String?): String {
    if (url.isNullOrEmpty()) return ""
    if (FileUtils.isFileExists(url)) {
        LogUtil.show("本地已存在#######url:$url", "proxy")
        return url ?: ""
    }
    // Remote URLs are turned into the proxy's address for that URL; the result is logged under the
    // "proxy" tag.
    val proxyUrl: String = getProxy(context).getProxyUrl(url)
    LogUtil.show("#######getProxyUrl:$proxyUrl", "proxy")
    return proxyUrl
}

/**
 * A local path maps to its own File. Any other URL maps to the proxy cache directory, under the
 * name Md5FileNameGenerator derives from the URL. The file may not exist yet.
 */
fun getCacheFile(context: Context, url: String?): File? {
    if (url.isNullOrEmpty()) return null
    return if (FileUtils.isFileExists(url)) {
        File(url)
    } else File(
        StorageUtils2.getIndividualCacheDirectory(context),
        Md5FileNameGenerator().generate(url)
    )
}

/**
 * The same cache location and MD5-derived name as getCacheFile for a remote URL, with ".download"
 * appended. getUrlCached uses this name to remove partial files.
 */
fun getCacheFileDownLoad(context: Context, url: String?): File? {
    if (url.isNullOrEmpty()) return null
    return File(
        StorageUtils2.getIndividualCacheDirectory(context),
        Md5FileNameGenerator().generate(url) + ".download"
    )
}
