/*
 * A callback that takes no arguments and does nothing when invoked.
 */
package com.telvario.shuxinqingsu

object TeenDialogDismissAction : () -> Unit {
    override fun invoke() {
    }
}
