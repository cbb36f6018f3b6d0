package hzy.app.networklibrary.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * 得到本周周一和周日，以逗号分隔
     *
     * @return yyyy-MM-dd,yyyy-MM-dd
     */
    private fun getTimeInterval(date: Date, sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)): String {
        // Built fresh from the default calendar, so its own first day of week is whatever the
        // default locale says until it is set to Monday below.
        val cal = Calendar.getInstance()
        cal.time = date

        //判断要计算的日期是否是周日，如果是则减一天计算周六的
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            // DAY_OF_WEEK counts Sunday as 1, so a Sunday would land on the following Monday;
            // stepping back to Saturday keeps it in the week that ends on it.
            cal.add(Calendar.DATE, -1)
        }
        //设置每周的第一天为星期一
        cal.firstDayOfWeek = Calendar.MONDAY
        //根据本周第一天（周一）和本日期的dayWeek值做差值，即可找到本周周一
        cal.add(
            Calendar.DATE,
            cal.firstDayOfWeek - cal[Calendar.DAY_OF_WEEK]
        )
        val imptimeBegin = sdf.format(cal.time)
        LogUtil.show("====imptimeBegin:$imptimeBegin======", "date")

        //从周一开始加6天即是本周周日
        cal.add(Calendar.DATE, 6)
        val imptimeEnd = sdf.format(cal.time)
        LogUtil.show("====imptimeEnd:$imptimeEnd======", "date")
        // Callers split on the comma and read exactly two parts, so the format must stay
        // "begin,end".
        return "$imptimeBegin,$imptimeEnd"
    }

    /**
     * 得到上周开始时间和结束时间，以逗号分隔
     *
     * @return yyyy-MM-dd,yyyy-MM-dd
     */
    fun getLastTimeInterval(sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)): String {
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        // Monday gives 1 and Sunday 7, so on a Sunday the range is still the week before the
        // week that ends that day.
        val week = (calendar1[Calendar.DAY_OF_WEEK] + 5) % 7 + 1
        val offset1 = 1 - week
        // Example, Wednesday: week is 3, offset1 is -2, minus 7 gives -9, the Monday a week
        // earlier.
        calendar1.add(Calendar.DATE, offset1 - 7)
        val offset2 = 7 - week
        calendar2.add(Calendar.DATE, offset2 - 7)
        val lastBeginDate =
            sdf.format(calendar1.time)
        LogUtil.show("====lastBeginDate:$lastBeginDate======", "date")
        val lastEndDate =
            sdf.format(calendar2.time)
        LogUtil.show("====lastEndDate:$lastEndDate======", "date")
        return "$lastBeginDate,$lastEndDate"
    }

    /**
     * 本周日期
     */
    @Throws(ParseException::class)
    fun findDates(sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)): List<Date> {
        // The same sdf both formats and parses, so any pattern passed in must round-trip.
        val list = getTimeInterval(Date(), sdf).split(",")
        val imptimeBegin = list[0]
        val imptimeEnd = list[1]

        // Parsing "yyyy-MM-dd" gives midnight, so the loop counts whole days; the result holds
        // seven dates, Monday to Sunday.
        val dBegin = sdf.parse(imptimeBegin)
        val dEnd = sdf.parse(imptimeEnd)
        val lDate: MutableList<Date> = ArrayList()
        lDate.add(dBegin)
        val calBegin = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calBegin.time = dBegin
        val calEnd = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calEnd.time = dEnd
        // 测试此日期是否在指定日期之后
        while (dEnd.after(calBegin.time)) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            calBegin.add(Calendar.DATE, 1)
            lDate.add(calBegin.time)
        }
        return lDate
    }

    /**
     * 本周日期
     */
    @Throws(ParseException::class)
    fun findDatesStr(sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)): List<String> {
        val list = getTimeInterval(Date(), sdf).split(",")
        val imptimeBegin = list[0]
        val imptimeEnd = list[1]
        // Parsed only to drive the loop; the strings added are formatted again with sdf.
        val dBegin = sdf.parse(imptimeBegin)
        val dEnd = sdf.parse(imptimeEnd)
        val lDate: MutableList<String> = ArrayList()
        lDate.add(imptimeBegin)
        val calBegin = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calBegin.time = dBegin
        val calEnd = Calendar.getInstance()
        // 使用给定的 Date 设置此 Calendar 的时间
        calEnd.time = dEnd
        // 测试此日期是否在指定日期之后
        while (dEnd.after(calBegin.time)) {
            // 根据日历的规则，为给定的日历字段添加或减去指定的时间量
            calBegin.add(Calendar.DATE, 1)
            lDate.add(sdf.format(calBegin.time))
        }
        return lDate
    }
}
