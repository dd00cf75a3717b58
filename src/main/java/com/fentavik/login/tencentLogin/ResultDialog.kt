package com.fentavik.login.tencentLogin

import android.app.Dialog
import android.content.Context

/**
 * The dialog that shows a one-tap login result (LoginActivity keeps a field of this type).
 */
class ResultDialog(context: Context) : Dialog(context)
