package com.fentavik.login.ui

/** A text size in dp, the unit a span's textSizeDp takes. */
internal val Int.dp: Int get() = this
