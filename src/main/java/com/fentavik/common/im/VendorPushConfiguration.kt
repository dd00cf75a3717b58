package com.fentavik.common.im

import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.utils.BrandUtil

/**
 * Maps the current device brand to its Tencent IM offline-push business ID,
 * only for the configured SDK app ID. Another vendor's business ID is never
 * returned for this device.
 */
object VendorPushConfiguration {
    enum class Vendor { HUAWEI, HONOR, XIAOMI, OPPO, VIVO }

    /**
     * The first matching brand check wins, so a device matching several checks resolves in this
     * order.
     */
    fun currentVendor(): Vendor? = when {
        BrandUtil.isBrandHuawei() -> Vendor.HUAWEI
        BrandUtil.isBrandHonor() -> Vendor.HONOR
        BrandUtil.isBrandXiaoMi() -> Vendor.XIAOMI
        BrandUtil.isBrandOppo() -> Vendor.OPPO
        BrandUtil.isBrandVivo() -> Vendor.VIVO
        else -> null
    }

    @JvmStatic
    fun currentBusinessId(): Long? = currentVendor()?.let(::businessId)

    @JvmStatic
    fun isConfiguredForThisDevice(): Boolean = currentBusinessId() != null

    fun businessId(vendor: Vendor): Long? =
        vendor.takeIf { currentVendor() == it && NetWorkConstants.SDKAPPID == 1600050047 }
            ?.let {
                when (it) {
                    Vendor.HUAWEI -> 37190L
                    Vendor.HONOR -> 37191L
                    Vendor.XIAOMI -> 36752L
                    Vendor.OPPO -> 36754L
                    Vendor.VIVO -> 36753L
                }
            }?.takeIf { it > 0L }
}
