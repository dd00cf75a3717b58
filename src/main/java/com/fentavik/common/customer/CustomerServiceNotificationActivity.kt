/*
 * Opens customer service once when the activity resumes, then finishes it; the opened flag stops a
 * repeat launch on later resumes.
 */
package com.fentavik.common.customer

import androidx.fragment.app.FragmentActivity

class CustomerServiceNotificationActivity : FragmentActivity() {
    private var opened = false

    override fun onPostResume() {
        super.onPostResume()
        if (opened) return
        opened = true
        window.decorView.post {
            CustomerServiceLauncher.open(this, "客服消息通知") { finish() }
        }
    }
}
