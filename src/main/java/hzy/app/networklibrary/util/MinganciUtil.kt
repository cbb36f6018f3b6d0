/*
 * Checks text against a word list read from the asset minganci.txt, and masks any matches. Both
 * public methods load the list into the shared mList on first use, when it is still empty. After
 * that, every call reuses the same list.
 */
package hzy.app.networklibrary.util

import android.content.Context

object MinganciUtil {
    private val mList= ArrayList<String>()

    //词库文件中的敏感词以"|"分隔
    private fun getAllText(context: Context){
        val stringBuilder=StringBuilder()
        // Lines are joined with no separator, so a word split across a line break becomes one
        // word. Only "|" divides entries.
        context.assets.open("minganci.txt").bufferedReader().useLines { lines->

            lines.forEach {
                stringBuilder.append(it)
            }
        }
        mList.clear()
        mList.addAll(stringBuilder.split("|"))
    }

    /**
     * A null context or a null or empty string gives false. The method returns true at the first
     * list entry found anywhere in str.
     */
    fun isContainMinganci(context: Context?, str: String?):Boolean {
       context?.let {
           if (str.isNullOrEmpty())return false

           if (mList.isEmpty()){
               getAllText(context)
           }
           LogUtil.show("敏感词替换前:$str", "敏感词")
           mList.forEach { item->
               if (str.contains(item)){
                   LogUtil.show("包含敏感词:$item", "敏感词")

                   return true
               }
           }

           return false
       }
       return false
    }


    /**
     * A null context or a null or empty str gives "". Each entry is replaced by asterisks of the
     * same length, so "abc" with the entry "b" becomes "a*c".
     */
    fun matchStr(context: Context?, str: String?):String {
       context?.let {
           if (str.isNullOrEmpty())return ""

           if (mList.isEmpty()){
               getAllText(context)
           }
           var result: String=str
           LogUtil.show("敏感词替换前:$result", "敏感词")
           mList.forEach { item->
               if (result.contains(item)){
                   LogUtil.show("包含敏感词:$item", "敏感词")
                   var replace=""
                   for ( i in 0 until item.length){
                       replace+="*"
                   }
                   // Entries are applied in list order, and every occurrence is replaced. Later
                   // entries are matched against text that earlier entries have already masked.
                   result=result.replace(item,replace)

                   LogUtil.show("敏感词替换后:$result", "敏感词")
               }
           }

           return result
       }
       return ""
    }
}
