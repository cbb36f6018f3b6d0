/*
 * Factory set as SmartRefreshLayout's global default footer in App; it returns a new
 * CustomRefreshFooter for each refresh layout that does not supply its own.
 */
package hzy.app.networklibrary.base

import android.content.Context

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater
import com.scwang.smartrefresh.layout.api.RefreshLayout

import hzy.app.networklibrary.view.CustomRefreshFooter

/**
 * 全局默认刷新底部
 */
internal object RefreshFooterCreater : DefaultRefreshFooterCreater {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): CustomRefreshFooter {
        return CustomRefreshFooter(context)
    }
}
