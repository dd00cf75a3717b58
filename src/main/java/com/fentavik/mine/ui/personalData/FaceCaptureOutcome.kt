/*
 * Result of one capture launch: the capture data, a plain cancel, or a failure with a user-facing
 * message.
 */
package com.fentavik.mine.ui.personalData

import com.fentavik.common.bean.FaceCaptureData

sealed class FaceCaptureOutcome {
    class Captured(val capture: FaceCaptureData) : FaceCaptureOutcome()
    object Cancelled : FaceCaptureOutcome()
    class Failed(val message: String) : FaceCaptureOutcome()
}
