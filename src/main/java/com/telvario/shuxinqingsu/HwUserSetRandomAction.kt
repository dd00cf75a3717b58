/*
 * Posts a null event on the HW_User_SetRandom bus channel each time it is invoked.
 */
package com.telvario.shuxinqingsu

import com.jeremyliao.liveeventbus.LiveEventBus

object HwUserSetRandomAction : () -> Unit {
    override fun invoke() {
        LiveEventBus.get<Any>("HW_User_SetRandom").post(null)
    }
}
