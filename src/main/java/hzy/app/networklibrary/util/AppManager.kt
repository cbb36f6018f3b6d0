/*
 * Keeps a stack of activities so the app can close them together or close all but the newest, and
 * checks whether a given activity class is on top of the current task. Activities enter through
 * addActivity and leave through clearCurrentActivity or the finish methods. The last activity
 * added counts as the top of the stack.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

import java.util.Stack

/**
 * Activity管理类，Activity 栈
 */
object AppManager {

    /**
     * Holds activities in the order they were added; the last element is the one
     * finishAllActivityExcludeCurrent keeps.
     */
    private val activityStack: Stack<Activity> = Stack<Activity>()

    /**
     * add Activity 添加Activity到栈
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * clearCurrentActivity 从栈中移除当前Activity
     *
     */
    fun clearCurrentActivity(currentActivity: Activity) {
        // Removing an activity that was never added does nothing; if it was added twice, only the
        // first copy is removed.
        if (!activityStack.isEmpty() && activityStack.contains(currentActivity)) {
            activityStack.remove(currentActivity)
        }
    }

    /**
     * finish all Activity 关闭所有Activity
     */
    fun finishAllActivity() {
        activityStack.iterator().forEach { it.finish() }
        activityStack.clear()
    }

    /**
     * 关闭除栈顶外的所有Activity
     */
    fun finishAllActivityExcludeCurrent() {
        // Walks from the second-to-last index down to 0, so removeAt never shifts the indices
        // still to come. With size 4 it removes indices 2, 1 and 0 and keeps index 3. With size 0
        // or 1 the loop does not run.
        for (i in activityStack.size - 2 downTo 0) {
            activityStack.removeAt(i).finish()
        }
    }


    /**
     * 判断应用程序是否在前台
     *
     * @return true:在前台，否则false
     */
    fun isForeground(context: Context, className: String): Boolean {
        if (TextUtils.isEmpty(className)) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager//获取ActivityManager
        val list = am.getRunningTasks(1)//获得当前运行的task(任务)
        if (list != null && list.size > 0) {
            val cpn = list[0].topActivity//找到任务的栈顶activity
            // Compares the full class name of the first task's top activity with the one given.
            if (className == cpn.className) {//说明它已经启动了
                LogUtil.show("className $className", "isForeground")
                return true
            } else {
                return false
            }
        }
        return false
    }
}
