/*
 * Toggles select-all for the order list. The current selected state of quanxuan_text decides the
 * direction. Selecting marks every item in mList and copies all of them into mListId, and clearing
 * unmarks them all and empties mListId. Both paths swap the label, set the delete button's
 * highlight, and refresh mAdapter so rows redraw their selection boxes.
 */
package dradavio.hzy.app.gold

import android.view.View

import dradavio.hzy.app.R

import hzy.app.networklibrary.bean.OrderInfoBeanGold
import hzy.app.networklibrary.view.TextViewApp

class SelectAllClickListener(private val withView:View, private val owner: GoodOrderListFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!withView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected) {
            withView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "清空"
            withView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = true
            withView.findViewById<TextViewApp>(R.id.delete_text).isSelected = true
            // Clearing before re-adding stops items that were already picked one by one from being
            // added twice.
            owner.mListId.clear()
            owner.mList.forEach {
                it.isSelectBase = true
                owner.mListId.add(it)
            }
            owner.mAdapter.notifyDataSetChanged()
        } else {
            withView.findViewById<TextViewApp>(R.id.quanxuan_text).text = "全选"
            withView.findViewById<TextViewApp>(R.id.quanxuan_text).isSelected = false
            withView.findViewById<TextViewApp>(R.id.delete_text).isSelected = false
            owner.mListId.clear()
            owner.mList.forEach {
                it.isSelectBase = false
            }
            // mListId was emptied above, so a delete pressed after clearing only gets the toast.
            owner.mAdapter.notifyDataSetChanged()
        }
    }

}
