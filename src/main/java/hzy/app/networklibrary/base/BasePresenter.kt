package hzy.app.networklibrary.base

/**
 *  名称:  BasePresenter
 *
 *  描述:  Presenter 基类
 *
 */
interface BasePresenter {
    /**
     * Activity
     */
    var mContext: BaseActivity

    /**
     * 控制层
     */
    var baseView: BaseView

}
