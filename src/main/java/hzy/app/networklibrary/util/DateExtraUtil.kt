/*
 * Formats epoch-millisecond timestamps, Dates and Calendars into display strings: relative "ago"
 * labels, shortened forms for today, yesterday or the current year, Chinese-style dates and
 * weekday names. It also parses fixed-pattern strings back into millis, Dates and ages. Most
 * functions build a new SimpleDateFormat with Locale.CHINA on every call, so they share no
 * formatter state. Whether to drop the year is decided by formatting both the timestamp and the
 * current time with the same pattern and comparing the two strings. Ages are computed from
 * calendar years only.
 */
package hzy.app.networklibrary.util

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

//region 日期转换
/**
 * 转换成时间间隔
 * 超过1天显示MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toSumTime(): String {
    // abs makes a future timestamp produce the same label as a past one the same distance away.
    val timeSpace = abs(System.currentTimeMillis() - this)
    return when {
        0 <= timeSpace && 60 * 1000 > timeSpace -> "刚刚"
        // The minute count is rounded up by adding 1, so exactly 60 000 ms gives "2分钟前" and 90 000
        // ms also gives "2分钟前".
        60 * 1000 <= timeSpace && 60 * 60 * 1000 > timeSpace -> (
            timeSpace / (1000 * 60) + 1
        ).toInt().toString() + "分钟前"
        // Hours are truncated without the +1, so 5 400 000 ms (1.5 h) gives "1小时前".
        60 * 60 * 1000 <= timeSpace && 60 * 60 * 1000 * 24 > timeSpace // 1天以内
        -> (timeSpace / (1000 * 60 * 60)).toInt().toString() + "小时前"
        // 1天以上
        else -> {
            // Reached from 24 h onward, and the result carries no year.
            val sdf = SimpleDateFormat("MM-dd", Locale.CHINA)
            sdf.format(Date(this))
        }
    }
}

/**
 * 转换成时间间隔
 * 超过3天显示yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toSumTimeRange(): String {
    val timeSpace = abs(System.currentTimeMillis() - this)
    return when {
        0 <= timeSpace && 60 * 1000 > timeSpace -> "刚刚"
        60 * 1000 <= timeSpace && 60 * 60 * 1000 > timeSpace -> (
            timeSpace / (1000 * 60) + 1
        ).toInt().toString() + "分钟前"
        60 * 60 * 1000 <= timeSpace && 60 * 60 * 1000 * 24 > timeSpace // 1天以内
        -> (timeSpace / (1000 * 60 * 60)).toInt().toString() + "小时前"
        // Days are truncated, so 50 hours gives "2天前"; this range ends just under 72 h.
        60 * 60 * 1000 * 24 <= timeSpace && 60 * 60 * 1000 * 24 * 3 > timeSpace // 3天以内
        -> (timeSpace / (1000 * 60 * 60 * 24)).toInt().toString() + "天前"
        // 3天以上
        else -> {
            // Unlike toSumTime, the fallback here includes the year.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            sdf.format(Date(this))
        }
    }
}


/**
 * 转换成时间间隔+当天转换格式
 * 当天显示HH:mm:ss，昨天显示“昨天 HH:mm”，当年显示MM-dd HH:mm，其他显示yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toSumTime2(): String {
    // Under 24 h can still cross midnight, so the calendar dates are compared. A 23:30 stamp
    // viewed at 08:00 the next day is 8.5 h old, falls on a different date and gives "昨天 23:30".
    val timeSpace = abs(System.currentTimeMillis() - this)
    return when {
        0 <= timeSpace && 60 * 1000 * 60 * 24 > timeSpace // 1天以内
        -> {
            // 判断是不是当天
            if (SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this)).equals(
                    SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.CHINA
                    ).format(Date())
                )
            ) {
                SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(this))
            } else {
                "昨天 " + SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(this))
            }

        }
        // For 24–48 h the stamp's date is compared with the day before today. A stamp at 00:10 two
        // days back, viewed at 23:00, is 46 h 50 m old and does not match, so it falls to "MM-dd
        // HH:mm".
        60 * 1000 * 60 * 24 <= timeSpace && 60 * 1000 * 60 * 24 * 2 > timeSpace
        -> {
            val calendar: Calendar =
                Calendar.getInstance() // 实例化一个日期对象，默认取的应为系统的当前时间
            // Calendar.add rolls the month and year over when today is the first of a month or
            // year.
            calendar.add(Calendar.DATE, -1); //把日期往前移动一天
            val current: String =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this)) // 转换成日期
            val yesterday: String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(
                calendar.getTime()
            ); //获取前一天的日期
            if (current.equals(yesterday)) {
                "昨天 " + SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(this))
            } else {
                SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(this))
            }
        }
        else -> {
            // 是不是当前年
            if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this)).equals(
                    SimpleDateFormat(
                        "yyyy",
                        Locale.CHINA
                    ).format(Date())
                )
            ) {
                // From 48 h on, only the year decides: the current year shows month, day and time,
                // and other years show just the date.
                SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(this))
            } else {
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))
            }
        }
    }
}

/**
 * 转换成中文钱包时间格式
 * 当年不显示年份
 */
@SuppressLint("SimpleDateFormat")
fun Long.toMonthDayQianbao(): String {
    // 是不是当前年
    return if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this)).equals(
            SimpleDateFormat(
                "yyyy",
                Locale.CHINA
            ).format(Date())
        )
    ) {
        // "M" leaves the month unpadded while "dd" pads the day, so the fifth of March prints as
        // "3月05日 …".
        SimpleDateFormat("M月dd日 HH:mm:ss", Locale.CHINA).format(Date(this))
    } else {
        SimpleDateFormat("yyyy年M月dd日 HH:mm:ss", Locale.CHINA).format(Date(this))
    }
}


/**
 * 转换成月
 * 格式是M月
 */
@SuppressLint("SimpleDateFormat")
fun Long.toMonthPyq(): String {
    return SimpleDateFormat("M月", Locale.CHINA).format(Date(this))
}

/**
 * 转换成某天
 * 格式是dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toDayPyq(): String {
    return SimpleDateFormat("dd", Locale.CHINA).format(Date(this))
}

/**
 * 转换成某年某月
 * 格式是yyyy-MM
 */
@SuppressLint("SimpleDateFormat")
fun Long.toYearMonthPyq(): String {
    return SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date(this))
}

/**
 * 转换成时间
 * isShowYear为true或者不是当前年时显示yyyy-MM-dd HH:mm，否则显示MM-dd HH:mm
 */
@SuppressLint("SimpleDateFormat")
fun Long.toSumTime3(isShowYear: Boolean = false): String {
    // A true flag skips the year check and always gives the full form.
    if (isShowYear) {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this))
    }
    // 是不是当前年
    return if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this)).equals(
            SimpleDateFormat(
                "yyyy",
                Locale.CHINA
            ).format(Date())
        )
    ) {
        SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(this))
    } else {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(this))
    }
}

/**
 * 当前年用sdfNoYear，其他年份用sdfWithYear
 */
fun Long.toSumTimeDealSameYear(
    sdfNoYear: SimpleDateFormat = getSimpleDateFormat("MM月dd日 HH:mm"),
    sdfWithYear: SimpleDateFormat = getSimpleDateFormat("yyyy年MM月dd日 HH:mm")
): String {
    // When no formatters are passed, the default arguments create new ones on each call.
    // Formatters passed in by the caller are used as they are.
    return if (SimpleDateFormat("yyyy", Locale.CHINA).format(Date(this)).equals(
            SimpleDateFormat(
                "yyyy",
                Locale.CHINA
            ).format(Date())
        )
    ) {
        sdfNoYear.format(Date(this))
    } else {
        sdfWithYear.format(Date(this))
    }
}


/**
 * Null, empty and unparseable input all return 0, so callers cannot tell a missing value from a
 * malformed one.
 */
fun String?.toLongTime(): Long {
    if (this.isNullOrEmpty()) return 0
    return try {
        // The input must start with text matching "yyyy-MM-dd HH:mm:ss". parse(String) reports a
        // failure by throwing ParseException, which the catch below turns into 0.
        val date = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)!!
        date.time
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * Parses the same pattern as toLongTime and hands the millis to the Long overload with its default
 * formatters.
 */
fun String?.toSumTimeDealSameYear(): String {
    if (this.isNullOrEmpty()) return ""
    return try {
        val date = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)!!
        date.time.toSumTimeDealSameYear()
    } catch (e: Exception) {
        e.printStackTrace()
        // On parse failure the original text is returned unchanged, not an empty string.
        this ?: ""
    }
}

/**
 * Each call returns a new instance. With no argument the pattern is "yyyy年MM月dd日".
 */
fun getSimpleDateFormat(format: String = "yyyy年MM月dd日") = SimpleDateFormat(format, Locale.CHINA)

/**
 * 时间转换,按照SimpleDateFormat转换
 */
fun Long.toCustomFormat(sdf: SimpleDateFormat): String {
    return sdf.format(Date(this))
}

/**
 * 转换生日时间
 * 格式是yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toBirthday(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))
}

/**
 * 按yyyy解析成Date
 */
@SuppressLint("SimpleDateFormat")
@Throws(ParseException::class)
fun String.toYear(): Date {
    // DateFormat.parse(String) reads from the start and may leave trailing text, so "1990-05-20"
    // yields January 1 of 1990. Text that does not begin with a parseable year throws
    // ParseException.
    return SimpleDateFormat("yyyy", Locale.CHINA).parse(this)
}

/**
 * 仿写微信给出的日期
 * 格式是yyyy年
 */
@SuppressLint("SimpleDateFormat")
fun Long.toYearWx(): String {
    return SimpleDateFormat("yyyy年", Locale.CHINA).format(Date(this))
}

/**
 * 仿写微信给出的日期
 * 格式是dd日
 */
@SuppressLint("SimpleDateFormat")
fun Long.toDayWx(): String {
    return SimpleDateFormat("dd日", Locale.CHINA).format(Date(this))
}

/**
 * 仿写微信给出的日期
 * 格式是yyyy年MM月dd日
 */
@SuppressLint("SimpleDateFormat")
fun Long.toYearMonthDayWx(): String {
    return SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(Date(this))
}

/**
 * 格式是yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun Long.toYearMonthDayVip(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))
}

/**
 * 以yyyy-MM-dd HH:mm:ss 格式显示日期
 */
@SuppressLint("SimpleDateFormat")
fun Long.toYearMonthDayQianbao(): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(this))
}


/**
 * 仿写微信给出的日期
 * 格式是MM月
 */
@SuppressLint("SimpleDateFormat")
fun Long.toMonthWx(): String {
    return SimpleDateFormat("MM月", Locale.CHINA).format(Date(this))
}


@Throws(ParseException::class)
fun String.toDateLong(): Long {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    val date = sdf.parse(this)
    // The pattern has minutes but no seconds field, and unparseable text throws ParseException.
    return date.time
}

fun Date.toMonth(): String {
    return SimpleDateFormat("MM月dd日", Locale.CHINA).format(this)
}

fun Long.toDate(): Date {
    return Date(this)
}


fun Date.toWeek(): String {
    // Delegates to the Long overload through the Date's millis.
    return this.time.toWeek()
}

fun Long.toWeek(): String {
    // A fresh Calendar in the default time zone is set to this instant before the weekday field is
    // read.
    val c = Calendar.getInstance()
    c.time = this.toDate()
    return when (c[Calendar.DAY_OF_WEEK]) {
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        Calendar.SATURDAY -> "周六"
        Calendar.SUNDAY -> "周日"
        else -> ""
    }
}

fun Calendar.toWeek(): String {
    // Reads the weekday straight from this Calendar's current fields, without copying it first.
    return when (this[Calendar.DAY_OF_WEEK]) {
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        Calendar.SATURDAY -> "周六"
        Calendar.SUNDAY -> "周日"
        else -> ""
    }
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toMonthDay(): String {
    // The pattern ends at the day number and has no trailing "日".
    return SimpleDateFormat("MM月dd", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toYear(): String {
    return SimpleDateFormat("yyyy", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toHH(): String {
    return SimpleDateFormat("HH", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toMM(): String {
    // Lowercase "mm" is minutes of the hour, not the month.
    return SimpleDateFormat("mm", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toYearMonthDay(): String {
    return SimpleDateFormat("yyyy年MM月dd", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toYearMonthDayFormatLine(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toYearMonthDayHourMinute(): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toYearMonthDayHourMinuteSecond(): String {
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(this.time)
}

@SuppressLint("SimpleDateFormat")
fun Calendar.toHourMinuteSecond(): String {
    return SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(this.time)
}


@SuppressLint("SimpleDateFormat")
fun Long.toHourMinuteSecond(): String {
    return SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(Date(this))
}

/**
 * Only calendar years are subtracted: a birth in December viewed the next January gives 1.
 */
fun Long.toAge(): Int {
    val date = this.toDate()
    val year = date.toYear()
    return Date().toYear() - year
}


@SuppressLint("SimpleDateFormat")
fun Date.toYear(): Int {
    return SimpleDateFormat("yyyy", Locale.CHINA).format(this).toInt()
}


@Throws(ParseException::class)
fun String.toAge(): Int {
    // String.toYear gives the parsed Date, and Date.toYear its Int year.
    val date = this.toYear()
    // The Date's year is reformatted as "yyyy" and turned into an Int.
    val year = date.toYear()
    // Like Long.toAge, this counts years only. A ParseException from String.toYear propagates to
    // the caller.
    return Date().toYear() - year
}

fun Date.toAge(): Int {
    // Year-only difference, the same as the other two toAge overloads.
    val year = this.toYear()
    return Date().toYear() - year
}
//endregion
