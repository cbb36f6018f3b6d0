/*
 * Loads a province, city and district hierarchy from the addr.json asset once and caches it in
 * parallel lists for three-level selection. getAreaList parses the asset into first-level areas
 * and splits their children so that areaList2[i] holds the cities of province i and
 * areaList3[i][j] holds the districts of city j in province i. getAreaListHasCurrent calls
 * getAreaList first, then copies those lists and prepends two synthetic entries at every level so
 * the indices stay aligned. Both methods return early once their lists hold data, so later calls
 * do not reload the asset.
 */
package hyz.app.gaodemaplibrary

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.util.getCityLocation
import hzy.app.networklibrary.util.getDistrictLocation
import hzy.app.networklibrary.util.getProvinceLocation

object OptionData {
    //无【当前位置】
    val areaList1 = arrayListOf<Area>()
    /**
     * Index i here matches index i in areaList1, so the three lists must always be added to
     * together or the levels fall out of step.
     */
    val areaList2 = arrayListOf<ArrayList<Area>>()
    val areaList3 = arrayListOf<ArrayList<ArrayList<Area>>>()

    //有【当前位置】
    val areaList1HasCurrent = arrayListOf<Area>()
    val areaList2HasCurrent = arrayListOf<ArrayList<Area>>()
    val areaList3HasCurrent = arrayListOf<ArrayList<ArrayList<Area>>>()

    fun getAreaList(mContext: Context) {
        // Any non-empty list means the data was already built; without this guard a second call
        // would append a duplicate copy of every area.
        if (areaList1.isNotEmpty() || areaList2.isNotEmpty() || areaList3.isNotEmpty()) {
            return
        }
        val stringBuilder = StringBuilder()
        // Lines are joined without separators, which JSON parsing tolerates, and useLines closes
        // the asset stream when it finishes.
        mContext.assets.open("addr.json").bufferedReader()
            .useLines { lines -> lines.forEach { stringBuilder.append(it) } }
        areaList1.addAll(
            Gson().fromJson(
                stringBuilder.toString(),
                object : TypeToken<ArrayList<Area>>() {}.type
            )
        )
        areaList1.forEach { area1 ->
            areaList2.add(area1.child)
            val districtLists = arrayListOf<ArrayList<Area>>()
            area1.child.forEach { area2 ->
                districtLists.add(area2.child)
            }
            areaList3.add(districtLists)
        }
    }

    fun getAreaListHasCurrent(mContext: Context) {
        if (areaList1HasCurrent.isNotEmpty() || areaList2HasCurrent.isNotEmpty() || areaList3HasCurrent.isNotEmpty()) {
            return
        }
        getAreaList(mContext)
        areaList1HasCurrent.clear()
        areaList2HasCurrent.clear()
        areaList3HasCurrent.clear()
        // addAll copies references, so the inner city and district lists are shared with the plain
        // lists; only the outer lists here receive the extra entries.
        areaList1HasCurrent.addAll(areaList1)
        areaList2HasCurrent.addAll(areaList2)
        areaList3HasCurrent.addAll(areaList3)

        // An asset with no provinces leaves all three lists empty rather than holding only
        // synthetic entries.
        if (areaList1HasCurrent.isEmpty()) {
            return
        }

        val buxianProvince = Area().apply {
            id = "10000"
            name = "不限"
        }
        areaList1HasCurrent.add(0, buxianProvince)
        val buxianCityList = arrayListOf<Area>()
        val buxianCity = Area().apply {
            id = "10001"
            name = "不限"
        }
        buxianCityList.add(buxianCity)
        areaList2HasCurrent.add(0, buxianCityList)
        val buxianDistrictLists = arrayListOf<ArrayList<Area>>()
        // buxianCityList is also used as the only third-level group, so "不限" shows "不限" at both lower
        // levels.
        buxianDistrictLists.add(buxianCityList)
        areaList3HasCurrent.add(0, buxianDistrictLists)

        val currentProvince = Area().apply {
            id = "1000"
            // An empty stored province falls back to a fixed name; the city and district below
            // follow the same pattern.
            val pl = mContext.getProvinceLocation()
            name = if (pl.isEmpty()) {
                "安徽省"
            } else {
                pl
            }
        }
        // Inserted at index 0 after the "不限" entry, so the final order is current location, then
        // "不限", then the parsed provinces; with 34 parsed provinces the list ends with 36 entries.
        areaList1HasCurrent.add(0, currentProvince)
        val currentCityList = arrayListOf<Area>()
        val currentCity = Area().apply {
            id = "1001"
            val cl = mContext.getCityLocation()
            name = if (cl.isEmpty()) {
                "合肥市"
            } else {
                cl
            }
        }
        currentCityList.add(currentCity)
        areaList2HasCurrent.add(0, currentCityList)
        val currentDistrictLists = arrayListOf<ArrayList<Area>>()
        val currentDistrictList = arrayListOf<Area>()
        val currentDistrict = Area().apply {
            id = "1002"
            val dl = mContext.getDistrictLocation()
            name = if (dl.isEmpty()) {
                "蜀山区"
            } else {
                dl
            }
        }
        currentDistrictList.add(currentDistrict)
        currentDistrictLists.add(currentDistrictList)
        areaList3HasCurrent.add(0, currentDistrictLists)
    }
}
