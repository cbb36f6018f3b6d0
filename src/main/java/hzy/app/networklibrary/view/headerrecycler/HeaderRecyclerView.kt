package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 列表控件，适配器为 BaseRecyclerViewAdapter 时按它的 isAddHeader 换算位置
 */
class HeaderRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
