package hzy.app.networklibrary.statusbar

/**
 * 隐藏系统栏的方式
 */
enum class BarHide {
    /** 显示状态栏和导航栏 */
    FLAG_SHOW_BAR,
    /** 隐藏状态栏和导航栏(全屏，滑动边缘暂时显示) */
    FLAG_HIDE_BAR
}
