package hzy.app.networklibrary.util.image

/**
 * 图片信息回调：是否为 gif 以及原始宽高
 */
interface GifCallBack {
    fun gifCallback(isGif: Boolean, width: Int, height: Int)
}
