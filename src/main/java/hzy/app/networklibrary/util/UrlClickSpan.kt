/*
 * Clickable span that keeps the slice of text it covers as url, paints it in color without
 * underline, and opens it with ACTION_VIEW on tap.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 文字中的网址：显示为 color 颜色，点击用浏览器打开
 */
class UrlClickSpan(strtext: CharSequence, start: Int, end: Int, val eventType: String, private val context: Context,
                   val colorRes: Int, private val color: Int) : ClickableSpan() {

    val url: String = strtext.subSequence(start, end).toString()

    override fun onClick(widget: View) {
        val link = if (url.startsWith("http://", true) || url.startsWith("https://", true)) url else "http://$url"
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // NEW_TASK allows starting from a non-activity context; a failure such as no handler
            // is only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
