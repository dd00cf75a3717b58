package com.fentavik.common.utils

import android.app.Activity

/** [alipayPay] called on the paying page. */
fun Activity.alipayPay(body: String) = alipayPay(this, body)
