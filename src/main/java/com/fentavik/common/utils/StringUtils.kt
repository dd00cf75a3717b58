/*
 * Validates phone numbers, emails and Chinese names against whole-string regexes, each false for
 * null, and masks a phone or email for display.
 */
package com.fentavik.common.utils

object StringUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private val mobile = Regex("^1[3-9]\\d{9}$")
    private val email = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")
    /** Chinese names, with the "·" of minority names. */
    private val legalName = Regex("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")

    @JvmStatic fun isMobile(text: String?) = text != null && mobile.matches(text)
    @JvmStatic fun isEmail(text: String?) = text != null && email.matches(text)
    @JvmStatic fun isLegalName(text: String?) = text != null && legalName.matches(text)

    /** "13812345678" -> "138****5678". */
    @JvmStatic
    fun settingPhone(phone: String): String = if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone

    /** "abcdef@x.com" -> "ab****@x.com". */
    @JvmStatic
    fun settingEmail(email: String): String {
        val at = email.indexOf('@')
        // With no '@', or one at the start, the text is left unmasked.
        if (at <= 0) return email
        val shown = email.substring(0, minOf(2, at))
        return shown + "****" + email.substring(at)
    }
}
