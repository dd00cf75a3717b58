package com.fentavik.common.params

/** A call room the caller opens for a dial: who calls whom, in which room and of which type. */
data class CreatRoomDataParams(
    val userId: Int,
    val cardCount: Int,
    val roomType: Int,
    val destUserId: Int,
    val roomId: Int,
) : BaseParams()
