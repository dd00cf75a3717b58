/*
 * Holds one user's profile, account and location values as a plain Kotlin data class with no logic
 * of its own; the fields are only stored and read.
 */
package com.fentavik.home.bean

/**
 * Every property is declared in the constructor, so the data-class equals, hashCode, toString and
 * copy cover all fields, and two instances are equal only when each field matches. No property is
 * nullable and none has a default, so every value must be supplied at construction. All are var,
 * so changing one also changes the hash code of an instance already stored in a hash-based
 * collection.
 */
data class VideoChatsBeanItemBean(
    var activeNum       : Int,
    var address         : String,
    var alipay          : String,
    var area            : String,
    var authImgUrl      : String,
    var birthdate       : String,
    var channelCode     : Int,
    var city            : String,
    var age             : Int,
    var height          : Int,
    var jobs            : String,
    var cityUpdateTime  : String,
    var createTime      : String,
    var deviceId        : String,
    var faceScore       : Int,
    var firstLatitude   : Double,
    var firstLongitude  : Double,
    var goldBalance     : Int,
    var headPortrait    : String,
    var idCard          : String,
    var invitationCode  : String,
    var isPush          : Int,
    var isReal          : Int,
    var lastTime        : String,
    var latitude        : Double,
    var loginPwd        : String,
    var longitude       : Double,
    var lvMember        : Int,
    var marksBalance    : Int,
    var mobile          : String,
    var modifyTime      : String,
    var nickName        : String,
    var onlineState     : Int,
    var parentCode      : String,
    var province        : String,
    var realImgUrl      : String,
    var realName        : String,
    var registerIp      : String,
    var sex             : Int,
    var status          : Int,
    var tenantId        : String,
    var town            : String,
    var updateTime      : String,
    var userId          : Int
)
