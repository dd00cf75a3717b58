/*
 * Parses appreciation receipt payloads from UTF-8 JSON bytes and validates them. Any malformed or
 * out-of-range input returns null instead of throwing.
 */
package com.fentavik.common.appreciation

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode

object AppreciationJson {
    // Normalizes a positive amount to two decimals; anything else yields null.
    fun money(value: String?): String? = runCatching {
        if (value.isNullOrBlank() || value.length > 32) return null
        val decimal = BigDecimal(value)
        if (decimal.precision() > 18 || decimal.scale() > 18 || decimal.precision() - decimal.scale() > 14) return null
        // UNNECESSARY throws when rounding would drop nonzero digits, and runCatching turns that
        // into null. For example, "12.5" gives "12.50" and "1.005" gives null.
        val rounded = decimal.setScale(2, RoundingMode.UNNECESSARY)
        rounded.toPlainString().takeIf { rounded.signum() > 0 && it.length <= 18 }
    }.getOrNull()

    /**
     * Key lookup ignores case, and when several keys match, the first entry wins.
     */
    private fun JsonObject.field(name: String): JsonElement? =
        entrySet().firstOrNull { it.key.equals(name, ignoreCase = true) }?.value

    /**
     * Takes the first named field that holds a non-blank primitive, or else an empty string.
     * Callers therefore check for blank or a failed parse rather than null.
     */
    private fun JsonObject.text(vararg names: String): String =
        names.asSequence()
            .mapNotNull { name -> field(name)?.takeIf(JsonElement::isJsonPrimitive)?.asString?.takeIf(String::isNotBlank) }
            .firstOrNull().orEmpty()

    fun receipt(bytes: ByteArray?): AppreciationReceipt? = runCatching {
        val root = JsonParser.parseString(String(bytes ?: return null, Charsets.UTF_8)).asJsonObject
        if (root.text("businessID") != "appreciation") return null
        val receiptId = root.text("receiptId")
        val payer = root.text("payerUserId").toIntOrNull() ?: return null
        val receiver = root.text("receiverUserId").toIntOrNull() ?: return null
        val amount = money(root.text("amount")) ?: return null
        // Payer and receiver must be positive ids that differ from each other.
        if (receiptId.isBlank() || receiptId.length > 128 || payer <= 0 || receiver <= 0 || payer == receiver) return null
        AppreciationReceipt(
            receiptId = receiptId,
            payerUserId = payer,
            receiverUserId = receiver,
            amount = amount,
            payType = root.text("payType").toIntOrNull() ?: 1,
            payTime = root.text("payTime").toLongOrNull() ?: 0,
        )
    }.getOrNull()
}
