/*
 * Sorts POIs nearest first by their distance field; equal distances compare as equal.
 */
package hyz.app.gaodemaplibrary

import com.amap.api.services.core.PoiItem

/**
 * 按距离由近到远排序
 */
class PoiSortComparator : Comparator<PoiItem> {
    override fun compare(o1: PoiItem, o2: PoiItem): Int {
        return o1.distance.compareTo(o2.distance)
    }
}
