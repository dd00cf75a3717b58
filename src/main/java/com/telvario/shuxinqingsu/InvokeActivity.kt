package com.telvario.shuxinqingsu

import android.app.Activity
import android.os.Bundle

/**
 * The page the wake-up SDK starts when another app wakes this one: it only brings the process up
 * and closes at once.
 */
class InvokeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
