/*
 * Holds the room state answered by a room lookup: ids, type, status and both users.
 */
package com.fentavik.common.bean

data class RoomInfoBean(
    var roomId: Int = 0,
    var roomType: Int = 0,
    var status: Int = 0,
    var createUserId: Int = 0,
    var destUserId: Int = 0,
)
