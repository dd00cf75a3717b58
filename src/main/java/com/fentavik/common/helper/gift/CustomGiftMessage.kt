package com.fentavik.common.helper.gift

/**
 * A gift given in chat. giftId and giftNumber are whole numbers in text, giftGold the price of one
 * gift, so that "send again" can order the same gift.
 */
class CustomGiftMessage {
    @JvmField
    var businessID: String = "gift"
    var giftId: String = "0"
    var giftName: String? = ""
    var giftImage: String? = ""
    var giftAnimation: String? = ""
    var giftNumber: String = "1"
    var giftGold: String = "0"
    var sendUserId: String? = ""
    var receiveUserId: String? = ""
}
