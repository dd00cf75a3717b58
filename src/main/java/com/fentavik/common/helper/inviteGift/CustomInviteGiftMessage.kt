package com.fentavik.common.helper.inviteGift

/**
 * An invitation to give a gift, sent by the inviter after the pre-order: sendType is the inviter's
 * user id and id the pre-order number. actionOwnerId is set locally when the receiver agrees or
 * refuses, so that only the page showing the invitation acts on it.
 */
class CustomInviteGiftMessage {
    @JvmField
    var businessID: String = "invite_gift"
    var giftId: Int = 0
    var giftType: String = ""
    var giftName: String = ""
    var giftAnimation: String = ""
    var giftImage: String = ""
    var giftNumber: Int = 0
    var giftGold: String = "0"
    var giftAmt: String = "0"
    var sendType: String = ""
    var id: String? = null
    var iMSex: String = ""
    var iMCustom: String = ""
    var lvmember: String = ""
    @Transient
    var actionOwnerId: String = ""
}
