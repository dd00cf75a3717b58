package com.fentavik.mine.bean

/** Posted on "updateUserDetails" after a payment account is saved: 2 = Alipay, 3 = bank card. */
data class PaymentAccountSavedEvent(val payChannel: Int)
