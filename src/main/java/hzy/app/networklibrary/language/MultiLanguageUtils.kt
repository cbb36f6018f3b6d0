/*
 * Sets Simplified Chinese as the resource locale of each activity when it is created. callbacks
 * has to be registered with Application.registerActivityLifecycleCallbacks to take effect, and
 * onActivityCreated is the only callback that does any work.
 */
package hzy.app.networklibrary.language

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.Locale

/**
 * 多语言：每个界面创建时把它的资源语言设为应用语言(应用只有简体中文文字)，
 * 不随系统语言切换成别的格式
 */
object MultiLanguageUtils {

    private val appLocale: Locale = Locale.SIMPLIFIED_CHINESE

    private fun setConfiguration(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        // Returns early when the locale already matches, so no update is made on a device already
        // set to Simplified Chinese.
        if (configuration.locale == appLocale) return
        configuration.setLocale(appLocale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    val callbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setConfiguration(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
