/*
 * Wraps the default EventBus. Register and unregister first check isRegistered, so repeated calls
 * on the same object do nothing. post and postSticky pass events straight through to the default
 * bus.
 */
package com.garreza.st.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtils {
    /**
     * 注册EventBus
     */
    fun registerEventBus(who: Any?) {
        if (!isEventBusRegistered(who)) {
            EventBus.getDefault().register(who)
        }
    }

    /**
     * 反注册EventBus
     */
    fun unregisterEventBus(who: Any?) {
        if (isEventBusRegistered(who)) {
            EventBus.getDefault().unregister(who)
        }
    }

    /**
     * 判断是否注册
     */
    private fun isEventBusRegistered(who: Any?): Boolean {
        return EventBus.getDefault().isRegistered(who)
    }

    fun post(any: Any?) {
        EventBus.getDefault().post(any)
    }

    fun postSticky(any: Any?) {
        EventBus.getDefault().postSticky(any)
    }

}
