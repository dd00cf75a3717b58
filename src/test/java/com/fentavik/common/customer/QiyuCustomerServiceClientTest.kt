/*
 * Test of QiyuCustomerServiceClient's account lifecycle. The constructor callback receives the
 * bound account when notifications are enabled. After logout, enabling them again passes null.
 * Binding builds the user id from the app name and user number joined by a colon, so "app" and 42
 * give "app:42".
 */
package com.fentavik.common.customer

import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QiyuCustomerServiceClientTest {

    @Test
    fun boundAccountGetsNotificationsUntilLogout() = runBlocking {
        Unicorn.config(RuntimeEnvironment.getApplication(), "key", YSFOptions(), null)
        var notified: CustomerServiceAccount? = null
        val client = QiyuCustomerServiceClient { notified = it }
        val account = CustomerServiceAccount("app", 42, "token", "", "", "App")

        client.initialize()
        client.bind(account)
        client.enableNotifications(true)
        assertEquals("app:42", client.userId)
        assertEquals(account, notified)

        client.logout()
        client.enableNotifications(true)
        assertNull(notified)
    }
}
