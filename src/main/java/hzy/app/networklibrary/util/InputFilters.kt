/*
 * InputFilter objects for EditText. A whole-text regex check backs the numeric variants. A
 * character filter handles passwords. Two code-point based emoji filters either reject the input
 * or strip the emoji out. Each filter returns null to accept the edit unchanged, "" to drop it, or
 * a replacement text.
 */
package hzy.app.networklibrary.util

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * 输入框过滤器(AppUtil 里直接当值使用)
 */

/** 输入后的整段文字必须符合 regex，否则这次输入无效(删除总是允许) */
open class WholeTextInputFilter(regex: String) : InputFilter {
    private val pattern = Pattern.compile(regex)

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // start == end means a deletion, which is always accepted.
        if (start == end) return null
        // Builds the text as it would be after the edit; e.g. dest "12" with ".5" inserted at 2
        // gives "12.5".
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        // For the two-decimal pattern, typing 3 after "1.25" gives "1.253", which fails \d{0,2}
        // and is dropped; "05" fails each pattern that restricts leading zeros.
        return if (pattern.matcher(result).matches()) null else ""
    }
}

/** 纯数字，可以 0 开头(手机号等) */
object NumberNoLimitInputFilter : WholeTextInputFilter("\\d*")

/** 非负整数，不能有多余的前导 0 */
object NumberInputFilter : WholeTextInputFilter("(0|[1-9]\\d*)?")

/** 正整数，不能以 0 开头(数量、积分) */
object NumberInputFilterWithLimit : WholeTextInputFilter("([1-9]\\d*)?")

/** 小数，不能有多余的前导 0，不能以小数点开头 */
object FloatInputFilter : WholeTextInputFilter("((0|[1-9]\\d*)(\\.\\d*)?)?")

/** 小数，最多两位小数(金额) */
object FloatInputFilterWithLimit : WholeTextInputFilter("((0|[1-9]\\d*)(\\.\\d{0,2})?)?")

/** 密码：只保留字母、数字和英文符号 */
object PwdInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val sb = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            // '!'..'~' is printable ASCII without the space, so spaces, non-ASCII letters and
            // control characters are removed.
            if (c in '!'..'~') sb.append(c)
        }
        // Returns null when nothing was removed, so the source text is kept as is.
        return if (sb.length == end - start) null else sb
    }
}

private fun isEmoji(codePoint: Int): Boolean {
    // Any supplementary code point (above 0xFFFF) counts, plus several symbol blocks, the
    // zero-width joiner, the combining keycap and the variation selectors.
    return codePoint > 0xFFFF || codePoint in 0x2600..0x27BF || codePoint in 0x2B00..0x2BFF ||
            codePoint in 0x2300..0x23FF || codePoint == 0x200D || codePoint == 0x20E3 || codePoint in 0xFE00..0xFE0F
}

private fun containsEmoji(text: CharSequence, start: Int, end: Int): Boolean {
    var i = start
    while (i < end) {
        // Walks by code point, so a surrogate pair is tested as one character.
        val cp = Character.codePointAt(text, i)
        if (isEmoji(cp)) return true
        i += Character.charCount(cp)
    }
    return false
}

/** 含有表情的输入整段无效(搜索框) */
object EmojiInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Rejects the whole inserted text if any part of it is emoji; e.g. a paste mixing words
        // and one emoji inserts nothing.
        return if (containsEmoji(source, start, end)) "" else null
    }
}

/** 去掉输入中的表情，保留其它文字(内容编辑) */
object EmojiEditFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Strips only the emoji code points; e.g. an insert of words plus an emoji keeps the
        // words.
        if (!containsEmoji(source, start, end)) return null
        val sb = StringBuilder()
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            if (!isEmoji(cp)) sb.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        return sb
    }
}
