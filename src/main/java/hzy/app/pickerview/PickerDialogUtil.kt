/*
 * Builds ready-made bottom picker dialogs for a single string list, for linked area levels, and
 * for a date with or without hour and minute. Each function turns its arguments into a constructor
 * call of OptionsPickerView or TimePickerView. Nothing is shown here: the caller shows the
 * returned view, and its listener receives the chosen indexes or time once the confirm label is
 * tapped.
 */
package hzy.app.pickerview

import android.content.Context

import hzy.app.networklibrary.basbean.Area
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.util.Calendar

/**
 * 选择框：字符串列表、省市（区）联动、日期、日期加时分。Call show() on the result.
 */
object PickerDialogUtil {

    /**
     * Passing null for the second and third lists gives a single column, so the listener gets
     * options2 and options3 as 0. The selected index is kept in range, e.g. 7 on a 3-item list
     * selects index 2.
     */
    fun initStringPickerView(
        mContext: Context, selected: Int, list: List<String>,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String = "", titleColorRes: Int = 0
    ): OptionsPickerView {
        return OptionsPickerView(mContext, title, titleColorRes, list, null, null, selected, 0, 0, listener)
    }

    /**
     * With list3 null only province and city are shown, and options3 comes back as 0.
     */
    fun initCityPickView(
        mContext: Context, option1: Int, option2: Int, option3: Int,
        list1: List<Area>, list2: List<List<Area>>, list3: List<List<List<Area>>>?,
        listener: OptionsPickerView.OnOptionsSelectListener, title: String = "", titleColorRes: Int = 0
    ): OptionsPickerView {
        // Only each Area's name is passed on, and a null name becomes an empty label. The nested
        // lists keep their shape, so the reported indexes still point into list1, list2 and list3.
        return OptionsPickerView(mContext, title, titleColorRes,
            list1.map { it.name.orEmpty() },
            list2.map { areas -> areas.map { it.name.orEmpty() } },
            list3?.map { cities -> cities.map { areas -> areas.map { it.name.orEmpty() } } },
            option1, option2, option3, listener)
    }

    fun initTimePickView(
        mContext: Context, listener: TimePickerView.OnTimeSelectListener,
        selected: Calendar, min: Calendar, max: Calendar, title: String
    ): TimePickerView {
        // Colour resource 0 leaves the title black, and false gives only the year, month and day
        // columns. A selected time outside min to max is moved to the nearer bound before it is
        // shown.
        return TimePickerView(mContext, title, 0, false, selected, min, max, listener)
    }

    fun initTimePickViewWithHourMinute(
        mContext: Context, listener: TimePickerView.OnTimeSelectListener,
        selected: Calendar, min: Calendar, max: Calendar, title: String
    ): TimePickerView {
        // True adds the hour and minute columns, so the Date handed to the listener also carries
        // the chosen hour and minute.
        return TimePickerView(mContext, title, 0, true, selected, min, max, listener)
    }
}
