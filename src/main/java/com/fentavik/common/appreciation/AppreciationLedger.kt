/*
 * Tracks appreciation payments by id and moves an entry's stage when a WeChat or Alipay result
 * arrives. WeChat results find their entry by a prefixed tag or prepay id, and Alipay results by
 * id. Both go through complete, which maps the outcome to a stage and passes the whole entry list
 * to persist after each change.
 */
package com.fentavik.common.appreciation

/**
 * Local state for appreciation payments.  A payment result only moves an entry
 * that is still CREATING, PAYING or UNKNOWN, so a later pending/cancelled
 * callback cannot disable an already paid row.
 */
class AppreciationLedger(
    initial: List<Entry> = emptyList(),
    private val persist: (List<Entry>) -> Unit = {},
) {
    enum class Stage { CREATING, PAYING, UNKNOWN, PAID, SENDING, SENT, FAILED, CANCELLED }
    enum class Outcome { SUCCESS, CANCELLED, FAILED, UNKNOWN }

    data class Entry(
        val id: String,
        val payer: Int,
        val peer: Int,
        val amountId: Int,
        val amount: String,
        val payType: Int,
        val payerName: String,
        val payerAvatar: String,
        val createdAt: Long,
        val stage: Stage = Stage.CREATING,
        val prepayId: String = "",
        val orderNo: String = "",
        val messageId: String = "",
        val paidAt: Long = 0,
        val dialogId: String? = null,
    )

    // Insertion-ordered map keyed by id; a duplicate id in initial overwrites the earlier entry
    // but keeps its position.
    private val values = linkedMapOf<String, Entry>().also { map -> initial.forEach { map[it.id] = it } }

    @Synchronized fun get(id: String): Entry? = values[id]

    @Synchronized fun handleWeChatResult(
        extData: String?,
        transaction: String?,
        prepayId: String?,
        code: Int,
        now: Long,
    ): Boolean {
        // A prefixed extData wins; otherwise transaction is used as is, prefixed or not.
        val routeTag = extData?.takeIf { it.startsWith(WX_PREFIX) } ?: transaction
        val entry = wechatEntry(routeTag, prepayId)
        entry?.let { complete(it.id, AppreciationPaymentResult.wechat(code), now) }
        // Also true for a prefixed tag with no matching entry, or when complete changed nothing.
        return entry != null || routeTag?.startsWith(WX_PREFIX) == true
    }

    @Synchronized fun handleAlipayResult(id: String, resultStatus: String?, now: Long) {
        val entry = values[id]?.takeIf { it.payType == 2 } ?: return
        complete(entry.id, AppreciationPaymentResult.alipay(resultStatus), now)
    }

    private fun complete(id: String, outcome: Outcome, now: Long) {
        // An unknown id or an already settled stage makes the result a no-op.
        val entry = values[id]?.takeIf { it.stage in listOf(Stage.CREATING, Stage.PAYING, Stage.UNKNOWN) } ?: return
        // A success reported while still CREATING is dropped, so the entry stays CREATING.
        if (outcome == Outcome.SUCCESS && entry.stage == Stage.CREATING) return
        val next = when (outcome) {
            Outcome.SUCCESS -> Stage.PAID
            Outcome.FAILED -> Stage.FAILED
            Outcome.CANCELLED -> Stage.CANCELLED
            Outcome.UNKNOWN -> Stage.UNKNOWN
        }
        // paidAt is set only on success and reset to 0 otherwise.
        values[id] = entry.copy(stage = next, paidAt = if (outcome == Outcome.SUCCESS) now else 0)
        persist(values.values.toList())
    }

    // A prefixed tag names the entry directly; otherwise match a WeChat entry by its prepay id.
    private fun wechatEntry(tag: String?, prepayId: String?): Entry? =
        if (tag?.startsWith(WX_PREFIX) == true) {
            // A null or blank prepayId accepts the tagged entry, otherwise it must equal the
            // stored one; untagged lookups take the first match in insertion order.
            values[tag.removePrefix(WX_PREFIX)]?.takeIf { it.payType == 1 && (prepayId.isNullOrBlank() || it.prepayId == prepayId) }
        } else values.values.firstOrNull { it.payType == 1 && !prepayId.isNullOrBlank() && it.prepayId == prepayId }

    companion object { const val WX_PREFIX = "appreciation:" }
}
