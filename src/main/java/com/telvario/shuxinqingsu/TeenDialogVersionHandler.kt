/*
 * A callback that accepts a VersionBean, ignores it and does nothing.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.bean.VersionBean

object TeenDialogVersionHandler : (VersionBean) -> Unit {
    override fun invoke(bean: VersionBean) {
    }
}
