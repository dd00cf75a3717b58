/*
 * Pairs paging info with the mutable list of invite records for one page.
 */
package com.fentavik.mine.bean

import com.fentavik.common.params.PageInfoParams

data class MyInvitePagesBean(
    var page: PageInfoParams,
    var list: MutableList<MyInviteBean>
)
