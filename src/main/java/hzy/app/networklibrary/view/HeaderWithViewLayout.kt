/*
 * A FrameLayout that inflates view_header_with_view_layout into itself and exposes its
 * header_icon_img and header_icon_tip_img children. These are used to load an avatar image and to
 * reach the tip image. Each accessor looks its child up by id on every call, so both ids must
 * exist in that layout.
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import hzy.app.networklibrary.R
import hzy.app.networklibrary.util.image.setCircleImageUrl

class HeaderWithViewLayout(mContext: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext)
    }


    private fun init(mContext: Context) {
        // Inflate returns this layout, so MATCH_PARENT in both dimensions applies to the layout
        // itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_header_with_view_layout, this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }


    /**
     * This overload takes a URL string, which may be null; the one below takes a resource id. Both
     * hand the defaultHolder drawable to setCircleImageUrl.
     */
    fun setHeadIcon(url: String?, defaultHolder: Int = R.drawable.morentouxiang) {
        val view = findViewById<CircleImageView>(R.id.header_icon_img)
        view.setCircleImageUrl(url, defaultHolder)
    }

    fun setHeadIcon(resource: Int, defaultHolder: Int = R.drawable.morentouxiang) {
        val view = findViewById<CircleImageView>(R.id.header_icon_img)
        view.setCircleImageUrl(resource, defaultHolder)

    }

    public  fun getCircleImage() :CircleImageView{
        return findViewById<CircleImageView>(R.id.header_icon_img)
    }

    public  fun getCircleTipImg() :ImageView{
        return findViewById<ImageView>(R.id.header_icon_tip_img)
    }
}
