package com.fentavik.dynamic.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.fentavik.dynamic.R

/** The publishing rules, opened from the tips icon of the compose page. */
class RemindPublishDynamicDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_remind_publish_dynamic)
        findViewById<View>(R.id.tvKnow).setOnClickListener { dismiss() }
    }
}
