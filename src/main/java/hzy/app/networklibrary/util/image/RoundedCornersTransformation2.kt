/*
 * Glide transformation that redraws a bitmap as a rounded rectangle inset by margin. For TOP,
 * BOTTOM or LEFT it then squares off the corners on the opposite side. The source is painted
 * through a BitmapShader, so every shape drawn takes the source pixels at the same positions. The
 * cache key, equals and hashCode all use radius, margin and cornerType, so equal settings match in
 * Glide's cache.
 */
package hzy.app.networklibrary.util.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角变换，可以只圆某一边的两个角
 * @param radius 圆角半径(px)
 * @param margin 四周留白(px)
 */
class RoundedCornersTransformation2(private val radius: Int, private val margin: Int,
                                    private val cornerType: CornerType) : BitmapTransformation() {

    enum class CornerType {
        ALL, TOP, BOTTOM, LEFT
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the source size, not outWidth/outHeight; ARGB_8888 with alpha is needed
        // for transparent corners.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        val left = margin.toFloat()
        val top = margin.toFloat()
        val right = (width - margin).toFloat()
        val bottom = (height - margin).toFloat()
        // The rounded rect spans margin to size minus margin on each axis.
        canvas.drawRoundRect(RectF(left, top, right, bottom), r, r, paint)
        // 不需要圆角的一边再画一个直角矩形盖住
        when (cornerType) {
            // TOP keeps the top corners round by drawing a plain rect over the bottom r pixels;
            // e.g. height 200, margin 0 and r 20 cover y 180..200. max() keeps the rect inside
            // when r exceeds the height.
            CornerType.TOP -> canvas.drawRect(RectF(left, Math.max(top, bottom - r), right, bottom), paint)
            CornerType.BOTTOM -> canvas.drawRect(RectF(left, top, right, Math.min(bottom, top + r)), paint)
            // LEFT covers a strip at the right edge, so only the left corners stay round.
            CornerType.LEFT -> canvas.drawRect(RectF(Math.max(left, right - r), top, right, bottom), paint)
            CornerType.ALL -> {
            }
        }
        canvas.setBitmap(null)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Includes the class id, so keys differ from other transformations with the same numbers.
        messageDigest.update("$ID$radius$margin$cornerType".toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation2 && other.radius == radius &&
                other.margin == margin && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        // E.g. radius 8, margin 0 and TOP add 80000 + 0 + 10 to the id's hash.
        return ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal * 10
    }

    companion object {
        private const val ID = "hzy.app.networklibrary.util.image.RoundedCornersTransformation2"
    }
}
