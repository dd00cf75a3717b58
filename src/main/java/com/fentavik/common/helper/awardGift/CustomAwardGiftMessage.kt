package com.fentavik.common.helper.awardGift

/** A gift whose receiver earns an award; the fields are those of CustomNoAwardGiftMessage. */
class CustomAwardGiftMessage {
    @JvmField
    var businessID: String = "award_gift"
    var giftId: String? = ""
    var giftName: String? = ""
    var giftImage: String? = ""
    var giftAnimation: String? = ""
    var giftNumber: String? = ""
    var giftGold: String? = ""
    var sendUserId: String? = ""
    var receiveUserId: String? = ""
    var orderNo: String? = ""
}
