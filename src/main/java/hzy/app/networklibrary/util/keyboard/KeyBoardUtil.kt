/*
 * Detects the soft keyboard showing or hiding by tracking where a view's bottom edge sits on
 * screen after each global layout pass. The listener compares each new bottom with the previous
 * one in lastLocationHeight. Large jumps are saved through AppUtil.setKeyboardHeight and reported
 * to the dialog fragment when one is given, else to the activity. removeListener detaches the
 * listener through the stored view and listener, so it only works after the add call on the same
 * instance.
 */
package hzy.app.networklibrary.util.keyboard

import android.view.View
import android.view.ViewTreeObserver

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil

class KeyBoardUtil {

    private var onGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener? = null
    private var globalLayoutView : View? = null
    /**
     * -1 marks that no layout pass has run yet, so the first pass only records a baseline.
     */
    private var lastLocationHeight = -1

    fun addOnSoftKeyBoardVisibleListener(activity: BaseActivity, view:View,fragment: BaseDialogFragment? =null){
        globalLayoutView = view
        try{
            val sharedPreHeight = AppUtil.getKeyBoardHeight()
              LogUtil.show(" sharedPreHeight:$sharedPreHeight","location")
            onGlobalLayoutListener= object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {

                    val posArray = IntArray(2)
                    view.getLocationOnScreen(posArray)
                    val bot = posArray[1] + view.getHeight()

                    //根据上一次和本次视图底部位置来判断软键盘的显示与隐藏

                    LogUtil.show("posArray[0]:${posArray[0]}=======posArray[1]:${posArray[1]}===lastLocationHeight:$lastLocationHeight======bot:$bot==height/3=${AppUtil.getDisplayH()/3}", "location")

                    if (lastLocationHeight!=-1)
                    {
                        // On a 1920 px display, a bottom moving from 1800 to 1000 gives delta
                        // -800, which is over 640, so showKeyBoard(true, 800) is called; the
                        // reverse move passes false.
                        val delta  = bot-lastLocationHeight
                        val deltaAbsSoft = Math.abs(delta)
                        //位置变化超过屏幕1/3时视为软键盘弹出或收起
                        if (deltaAbsSoft > AppUtil.getDisplayH() / 3) {
                            //保存键盘的高度
                            AppUtil.setKeyboardHeight(deltaAbsSoft)

                            if (fragment!=null){
                                fragment.showKeyBoard(!(delta>=0),deltaAbsSoft)
                            }else{
                                activity.showKeyBoard(!(delta>=0),deltaAbsSoft)
                            }
                        }
                    }

                    lastLocationHeight =bot
                }
            }


            view.viewTreeObserver
                    .addOnGlobalLayoutListener(onGlobalLayoutListener)



        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun removeListener(){
        if (globalLayoutView!=null){
            val viewTreeObserver = globalLayoutView?.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }


}
