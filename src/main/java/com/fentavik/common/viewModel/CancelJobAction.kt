/*
 * Wraps a coroutine Job as a no-argument function that cancels it.
 */
package com.fentavik.common.viewModel

import kotlinx.coroutines.Job

internal class CancelJobAction(private val job: Job) : () -> Unit {
    override fun invoke() {
        job.cancel()
    }
}
