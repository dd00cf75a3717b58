/*
 * Launches FaceLivenessActivity with a fresh random request id and turns its result into a
 * FaceCaptureOutcome. The capture data never travels in the result Intent. The activity puts it in
 * FaceCaptureResultStore under that id, and parseResult takes it back out only when the returned
 * id matches.
 */
package com.fentavik.mine.ui.personalData

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import java.util.UUID

class FaceCaptureContract : ActivityResultContract<Unit, FaceCaptureOutcome>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        // Drops any capture left from an earlier launch so parseResult cannot pick it up.
        FaceCaptureResultStore.clear()
        return Intent(context, FaceLivenessActivity::class.java)
            .putExtra(EXTRA_REQUEST_ID, UUID.randomUUID().toString())
    }

    override fun parseResult(resultCode: Int, intent: Intent?): FaceCaptureOutcome {
        if (resultCode == Activity.RESULT_OK) {
            val requestId = intent?.getStringExtra(EXTRA_REQUEST_ID)
            val capture = FaceCaptureResultStore.take(requestId)
            return if (capture != null) {
                FaceCaptureOutcome.Captured(capture)
            } else {
                FaceCaptureOutcome.Failed("采集结果已失效，请重新扫描")
            }
        }

        // Every non-OK result lands here; a back press returns RESULT_CANCELED with a null Intent,
        // so error is null and the outcome is Cancelled.
        val error = intent?.getStringExtra(EXTRA_ERROR)
        return if (error.isNullOrBlank()) {
            FaceCaptureOutcome.Cancelled
        } else {
            FaceCaptureOutcome.Failed(error)
        }
    }

    companion object {
        const val EXTRA_REQUEST_ID = "faceCaptureRequestId"
        const val EXTRA_ERROR = "faceCaptureError"
    }
}
