/*
 * Turns millisecond durations into display strings and into whole seconds, minutes or hours. Each
 * method divides the total into parts and zero-pads those below 10. Parts of 10 or more are
 * printed as they are, so 100 hours gives "100". Only getHoursByMs logs its parts, through
 * LogUtil.
 */
package hzy.app.networklibrary.util

object FormatTimeUtil {
     //格式化时间 时分秒中文
    fun formatTimeMsToHMSChina(duration: Long): String {
        var hours = ""
        var minutes = ""
        var seconds = ""
        val totalSeconds = duration / 1000
        val nSec = totalSeconds % 60
        val nSum = totalSeconds / 60
        val nMin = nSum % 60
        val nHour = nSum / 60

        if (nHour > 9) {
            hours = "$nHour" + "时"

        } else if (nHour > 0) {
            hours = "0$nHour" + "时"
        }


        if (nMin > 9) {
            minutes = hours+ "$nMin" + "分"
        } else if (nMin > 0) {
            minutes = hours + "0$nMin" + "分"
        } else {
            minutes = hours
        }
        if (nSec > 9) {
            seconds = minutes+"$nSec" + "秒"
        } else if (nSec > 0) {
            seconds = minutes+"0$nSec" + "秒"
        }else{
            seconds = minutes + "00" + "秒"
        }


        return seconds
    }


    //根据毫秒获取秒数
    fun getSecondByMs(duration: Long): String {

        // This gives the seconds within the current minute, without padding. For example, 65,000
        // gives "5".
        val totalSeconds = duration / 1000
        return (totalSeconds%60).toString()
    }

    //根据毫秒获取分钟数
    fun getMinuteByMs(duration: Long): String {
        // Leftover seconds round the total up to the next minute, while sub-second milliseconds
        // are dropped. For example, 3,725,000 gives 60 + 2 + 1 = "63", and 59,999 gives "1".
        var result = 0L
        val totalSeconds = duration / 1000
        val nSec = totalSeconds % 60
        val nSum = totalSeconds / 60
        val nMin = nSum % 60
        val nHour = nSum / 60
        if (nHour>0){
            result+=nHour*60
        }
        result+=nMin
        if (nSec>0){
            result+=1
        }
        return result.toString()
    }

    //根据毫秒获取小时数
    fun getHoursByMs(duration: Long): Long {
        var result = 0L

        // The day and hour are taken from the full duration, and the minute and second from
        // remainders. For example, 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second, so the
        // result is 24 + 1 + 1 = 26, because any leftover minute or second adds one hour.
        val day= duration/(24 * 60 * 60 * 1000)
        val hour=duration%(24 * 60 * 60 * 1000)/(60 * 60 * 1000)//小时

        val minute= duration%(60 * 60 * 1000)/(60 * 1000)//分钟
        val second= duration%(60 * 1000) /1000//秒

        LogUtil.show("$day"+" days "+"$hour"+" hours "+"$minute"+" minutes "+"$second"+" seconds ","format")

        result+=day*24//天
        result+=hour
        if (minute>0||second>0)result+=1
        return result
    }



    //格式化时间 时分秒英文
    fun formatTimeMsToHmsEn(duration: Long): String {
        // This always gives three padded fields. For example, 3,725,000 gives "01:02:05", and 0
        // gives "00:00:00".
        var hours = ""
        var minutes = ""
        var seconds = ""
        val totalSeconds = duration / 1000
        val nSec = totalSeconds % 60
        val nSum = totalSeconds / 60
        val nMin = nSum % 60
        val nHour = nSum / 60

        if (nHour > 9) {
            hours = "$nHour" + ":"

        } else if (nHour > 0) {
            hours = "0$nHour" + ":"
        }else{
            hours = "00" + ":"
        }


        if (nMin > 9) {
            minutes = hours+ "$nMin" + ":"
        } else if (nMin > 0) {
            minutes = hours + "0$nMin" + ":"
        }else{
            minutes = hours + "00" + ":"
        }
        if (nSec > 9) {
            seconds = minutes+"$nSec"
        } else if (nSec > 0) {
            seconds = minutes+"0$nSec"
        }else{
            seconds = minutes + "00"
        }


        return seconds
    }

    //格式化时间 时分秒英文
    fun formatTimeMsToHmsmEn(duration: Long): String {
        // Hours are left out when zero, so durations under an hour show as MM:SS. For example,
        // 125,000 gives "02:05".
        var hours = ""
        var minutes = ""
        var seconds = ""
        val totalSeconds = duration / 1000
        val msecond=duration%1000
        val nSec = totalSeconds % 60
        val nSum = totalSeconds / 60
        val nMin = nSum % 60
        val nHour = nSum / 60

        if (nHour > 9) {
            hours = "$nHour" + ":"

        } else if (nHour > 0) {
            hours = "0$nHour" + ":"
        }


        if (nMin > 9) {
            minutes = hours+ "$nMin" + ":"
        } else if (nMin > 0) {
            minutes = hours + "0$nMin" + ":"
        }else{
            minutes = hours + "00" + ":"
        }
        if (nSec > 9) {
            seconds = minutes+"$nSec"
        } else if (nSec > 0) {
            seconds = minutes+"0$nSec"
        }else{
            seconds = minutes + "00"
        }

        return seconds
    }
    //格式化 分:秒 英文
    fun formatTimeMinuteAndSecond(totalSeconds: Int): String {
        // The input is already in seconds. Minutes are taken mod 60, so whole hours are dropped:
        // 3,725 gives "02:05".
        var length=totalSeconds
        var minutes=""
        var seconds=""
        val nSec=length%60
        val nSum=length/60
        val nMin=nSum%60
        if (nMin>9){
            minutes="$nMin"+":"
        }else if (nMin>0){
            minutes="0$nMin"+":"
        }else{
            minutes="00:"
        }

        if (nSec>9){
            seconds=minutes+"$nSec"
        }else if (nSec>0){
            seconds=minutes+"0$nSec"
        }else{
            seconds=minutes+"00"
        }
        return seconds
    }
}
