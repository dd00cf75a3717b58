package com.fentavik.mine.ui.integral

/** The payee's ID card number on the payment account page: normalised, masked, checked. */
object PaymentIdentity {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** Trimmed, inner spaces dropped, with an upper-case check letter. */
    fun normalize(idCard: String?): String = idCard.orEmpty().replace(" ", "").trim().uppercase()

    /** The first 3 and last 4 characters kept, e.g. "110***********1234". */
    fun mask(idCard: String): String = when {
        idCard.isEmpty() -> ""
        idCard.length <= 7 -> "*".repeat(idCard.length)
        else -> idCard.take(3) + "*".repeat(idCard.length - 7) + idCard.takeLast(4)
    }

    /** An 18-character resident ID: 17 digits, a valid birth date and the ISO 7064 check character. */
    fun isValid(idCard: String): Boolean {
        if (!Regex("\\d{17}[\\dX]").matches(idCard)) return false
        val birth = runCatching {
            java.time.LocalDate.parse(idCard.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
        }.getOrNull() ?: return false
        if (birth.isAfter(java.time.LocalDate.now()) || birth.year < 1900) return false
        val sum = (0 until 17).sumOf { (idCard[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == idCard[17]
    }
}
