package hzy.app.networklibrary.base

import hzy.app.networklibrary.R

/**
 *  名称: BaseView
 *
 *  功能: View基类
 *
 */
interface BaseView {

    /**
     * 页面信息 - 是否正在显示等待框
     */
    fun emptyLoadingIsVisible(): Boolean

    /**
     * 页面信息 - 展示有内容
     */
    fun showEmptyContentView()

    /**
     * 页面信息 - 展示错误布局
     */
    fun showEmptyFailView(error: String?, failResource: Int = R.drawable.ic_fail_data)

}
