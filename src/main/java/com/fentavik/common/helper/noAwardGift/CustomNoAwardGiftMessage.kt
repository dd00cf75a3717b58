package com.fentavik.common.helper.noAwardGift

/**
 * A gift given during a call (sendType "2"), sent by the call pages once the gift order succeeded.
 */
class CustomNoAwardGiftMessage {
    @JvmField
    var businessID: String = "no_award_gift"
    var giftId: String? = ""
    var giftType: String? = ""
    var giftName: String? = ""
    var giftAnimation: String? = ""
    var giftNumber: String? = ""
    var giftImage: String? = ""
    var sendUserId: String? = ""
    var receiveUserName: String? = ""
    var receiveUserId: String? = ""
    var receiveUserFaceUrl: String? = ""
    var orderNo: String? = ""
    var giftGold: String? = ""
    var giftAmt: String? = ""
    var sendType: String? = ""
}
