/*
 * Bridges the blacklist checker's callback into a suspended coroutine, resuming it with the status
 * code only.
 */
package com.fentavik.common.viewModel

import com.tencent.qcloud.tim.uikit.utils.BlacklistInteractionChecker
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class BlacklistCheckCallback(private val continuation: CancellableContinuation<Int>) :
    BlacklistInteractionChecker.ResultCallback {
    override fun onResult(status: Int, showContactImAction: Int, message: String?) {
        // Skips resuming once the waiting coroutine is cancelled.
        if (continuation.isActive) {
            continuation.resume(status)
        }
    }
}
