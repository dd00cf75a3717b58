/*
 * Runs one billing tick, then reschedules itself, all under the owner's lock, for as long as it is
 * the current ticker.
 */
package com.fentavik.message.billing

/**
 * 通话计费的 1Hz 计时任务：会话仍为当前会话时执行一次 tick，再排下一次。
 */
internal class CallBillingTicker(
    private val owner: CallBillingCoordinator,
    private val isCurrent: (Runnable) -> Boolean,
    private val tick: () -> Unit,
    private val scheduleNext: (Runnable) -> Unit,
) : Runnable {
    override fun run() {
        synchronized(owner) {
            if (!isCurrent(this)) return
            tick()
            // Checked again after tick, so a ticker retired during tick is not rescheduled.
            if (isCurrent(this)) scheduleNext(this)
        }
    }
}
