/*
 * Supplies a fixed list of BaseFragment pages to a ViewPager through FragmentStatePagerAdapter,
 * with optional per-page titles that can be replaced later.
 */
package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import hzy.app.networklibrary.base.BaseFragment

class FragmentAdapter(
    fm: FragmentManager,
    private var list: List<BaseFragment>,
    private var listTitle: ArrayList<String> = arrayListOf()
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions without a title, or an empty title list, fall back to the default title from
        // the parent adapter.
        return if (listTitle.isNotEmpty() && position >= 0 && position < listTitle.size) {
            listTitle[position]
        } else super.getPageTitle(position)
    }

    fun setPageTitle(position: Int, title: String) {
        // Out-of-range positions are ignored; a real change calls notifyDataSetChanged so the
        // adapter's observers learn of it.
        if (position >= 0 && position < listTitle.size) {
            listTitle[position] = title
            notifyDataSetChanged()
        }
    }
}
