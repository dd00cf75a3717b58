/*
 * Operations a customer-service backend must offer: initialize, bind an account, log out, toggle
 * notifications.
 */
package com.fentavik.common.customer

interface CustomerServiceClient {
    suspend fun initialize()
    suspend fun bind(account: CustomerServiceAccount)
    suspend fun logout()
    fun enableNotifications(enabled: Boolean)
    val userId: String?
}
