package hzy.app.networklibrary.util

/**
 * desc   : 应用状态
 */
object AppStatus {
    /**
     * 状态-正常
     */
    const val STATUS_NORMAL = 1
    /**
     * 状态-回收资源
     */
    const val STATUS_RECYCLER = -1

    /**
     * app状态, 默认正常
     */
    var appStatus: Int = STATUS_NORMAL
}
