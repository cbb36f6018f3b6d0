/*
 * Wraps the process-wide default EventBus for registering, posting, cancelling and dropping sticky
 * events. The register and unregister calls check isRegistered first, so repeating either call for
 * the same subscriber does nothing.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    /**
     * 注册
     */
    fun register(subscribe: Any) {
        val eventBus = EventBus.getDefault()
        if (!eventBus.isRegistered(subscribe)) {
            eventBus.register(subscribe)
        }
    }

    /**
     * 解注册
     */
    fun unRegister(subscribe: Any) {
        val eventBus = EventBus.getDefault()
        if (eventBus.isRegistered(subscribe)) {
            eventBus.unregister(subscribe)
        }
    }

    /**
     * 取消事件的分发
     */
    fun cancelPost(event: Any) {
        // EventBus accepts this only from inside a subscriber method that is handling this event
        // on the posting thread.
        EventBus.getDefault().cancelEventDelivery(event)
    }

    /**
     * 移除sticky事件
     */
    fun removeSticky(event: Any) {
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * 移除所有sticky事件
     */
    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * 发送事件
     */
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * 发送Sticky事件
     */
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }
}
