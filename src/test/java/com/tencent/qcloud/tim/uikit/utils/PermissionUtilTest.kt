/*
 * Checks PermissionUtil against a Robolectric activity with TUIKit set up, the camera granted and
 * audio recording denied. A held permission passes with no dialog, and the judge-only check
 * reports a missing one silently. checkPermission on a missing one shows a dialog whose positive
 * button opens the app's settings page.
 */
package com.tencent.qcloud.tim.uikit.utils

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {
    @Test
    fun aMissingPermissionOffersTheSettingsPageAndAHeldOneIsSilent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TUIKit.init(activity, 1, TUIKitConfigs.getConfigs())
        // Granting and denying on the shadow application set the state that the checks read.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)

        assertTrue(PermissionUtil.checkPermission(activity, Manifest.permission.CAMERA))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(PermissionUtil.checkPermissionOnlyJudge(activity, Manifest.permission.RECORD_AUDIO))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // The earlier checks were asserted to show no dialog, so the latest alert dialog fetched
        // next must come from this call.
        assertFalse(PermissionUtil.checkPermission(activity, Manifest.permission.RECORD_AUDIO))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(com.fentavik.common.R.string.permission_content), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idles so that work posted by the click runs before the started activity is read;
        // nextStartedActivity returns that intent.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings?.action)
    }
}
