package com.fentavik.common.support

/**
 * Names of the administrative region codes (GB/T 2260) that profiles store. Only the provincial
 * level is known here; any other code has no name.
 */
internal object RegionNames {
    private val provinces = mapOf(
        110000 to "北京市", 120000 to "天津市", 130000 to "河北省", 140000 to "山西省", 150000 to "内蒙古自治区",
        210000 to "辽宁省", 220000 to "吉林省", 230000 to "黑龙江省", 310000 to "上海市", 320000 to "江苏省",
        330000 to "浙江省", 340000 to "安徽省", 350000 to "福建省", 360000 to "江西省", 370000 to "山东省",
        410000 to "河南省", 420000 to "湖北省", 430000 to "湖南省", 440000 to "广东省", 450000 to "广西壮族自治区",
        460000 to "海南省", 500000 to "重庆市", 510000 to "四川省", 520000 to "贵州省", 530000 to "云南省",
        540000 to "西藏自治区", 610000 to "陕西省", 620000 to "甘肃省", 630000 to "青海省", 640000 to "宁夏回族自治区",
        650000 to "新疆维吾尔自治区", 710000 to "台湾省", 810000 to "香港特别行政区", 820000 to "澳门特别行政区",
    )

    @JvmStatic
    fun name(code: Int, level: Int): String = if (level == 1) provinces[code].orEmpty() else ""
}
