/*
 * Holds one appreciation payment from a payer user to a receiver user, tagged by default with the
 * appreciation business id and version 4.
 */
package com.fentavik.common.appreciation

data class AppreciationReceipt(
    val businessID: String = BUSINESS_ID,
    val version: Int = 4,
    val receiptId: String,
    val payerUserId: Int,
    val receiverUserId: Int,
    val amount: String,
    val payType: Int,
    val payTime: Long
) {
    companion object {
        const val BUSINESS_ID = "appreciation"
    }
}
