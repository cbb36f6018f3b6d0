package hzy.app.networklibrary.base

/**
 *  名称:  BasePermission
 *
 *  权限回调基类
 *
 */
interface BasePermission {

    /**
     * 允许权限
     */
    fun grantPermission(name: String)

    /**
     * 询问权限
     */
    fun deniedAskPermission(name: String)

    /**
     * 没询问权限
     */
    fun deniedNoAskPermission(name: String)
}
