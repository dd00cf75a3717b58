/*
 * Answers whether a feature is switched off. It uses exact lookups of route paths and activity,
 * fragment or dialog class names in fixed sets, equality checks on integer type codes, and suffix
 * matching of request paths. Each route maps to its activity class, so a page is caught whether it
 * is looked up by route or by class.
 */
package com.fentavik.common.support

object FreePackageFeaturePolicy {
    /**
     * Keys are routing paths and values are the fully qualified activity classes they open.
     * isDisabledRoute checks the keys and isDisabledActivity checks the values.
     */
    private val disabledPages = mapOf(
        "/mine/MyAppreciationActivity" to
            "com.fentavik.mine.ui.appreciation.MyAppreciationActivity",
        "/mine/AppreciationHistoryActivity" to
            "com.fentavik.mine.ui.appreciation.AppreciationHistoryActivity",
        "/mine/AnchorCostSettingsActivity" to
            "com.fentavik.mine.ui.anchor.AnchorCostSettingsActivity",
        "/mine/AnchorCostAddFriendActivity" to
            "com.fentavik.mine.ui.anchor.AnchorCostAddFriendActivity",
        "/mine/AnchorCostChatActivity" to
            "com.fentavik.mine.ui.anchor.AnchorCostChatActivity",
        "/mine/AnchorCostVoiceActivity" to
            "com.fentavik.mine.ui.anchor.AnchorCostVoiceActivity",
        "/mine/AnchorCostVideoActivity" to
            "com.fentavik.mine.ui.anchor.AnchorCostVideoActivity",
        "/mine/MyPropsActivity" to
            "com.fentavik.mine.ui.MyPropsActivity",
        "/mine/TaskCenterActivity" to
            "com.fentavik.mine.ui.task.TaskCenterActivity",
        "/mine/LotteryActivity" to
            "com.fentavik.mine.ui.task.LotteryActivity",
        "/message/CallQuickMatingActivity" to
            "com.fentavik.message.ui.call.CallQuickMatingActivity",
        "/dynamic/PublishDynamicSelectAtPeopleActivity" to
            "com.fentavik.dynamic.ui.publish.PublishDynamicSelectAtPeopleActivity",
        "/mine/PreferentialZoneVideoActivity" to
            "com.fentavik.mine.ui.chatSettings.PreferentialZoneVideoActivity"
    )
    /**
     * Built once from the map values so class checks are set lookups, and adding a route above
     * also blocks its class.
     */
    private val disabledActivities = disabledPages.values.toSet()

    /**
     * Matched against the fully qualified class name, so a moved or renamed class is no longer
     * blocked.
     */
    private val disabledFragments = setOf(
        "com.fentavik.message.ui.IntimateFragment",
        "com.fentavik.home.ui.UpAndComingStarFragment",
        "com.fentavik.home.ui.PreferentialZoneFragment"
    )

    /**
     * Same exact-name rule as the fragments; a subclass with another name does not match.
     */
    private val disabledDialogs = setOf(
        "com.fentavik.message.ui.dialog.AppreciationDialog",
        "com.fentavik.mine.ui.appreciation.AppreciationOrderDialog",
        "com.fentavik.common.widget.dialog.TaskCardPromptDialog",
        "com.fentavik.common.widget.dialog.CompleteTaskDialog",
        "com.fentavik.common.widget.dialog.SignDialog",
        "com.fentavik.common.widget.dialog.SignPrizeDialog",
        "com.fentavik.common.widget.dialog.SignPrizeMoreDialog",
        "com.fentavik.common.widget.dialog.ChatSignDialog",
        "com.fentavik.message.ui.dialog.SweetCardGiftDialog",
        "com.fentavik.message.ui.dialog.SweetCardRefuseDialog",
        "com.fentavik.mine.ui.dialog.LotteryRuleDialog",
        "com.fentavik.home.ui.dialog.SpeedDatingMenListDialog",
        "com.fentavik.message.ui.dialog.SpeedDatingDialog",
        "com.fentavik.common.widget.dialog.ShowCPDialog",
        "com.fentavik.common.params.MatchmakerDialog"
    )

    /**
     * Lowercase path suffixes without a leading slash, compared by isDisabledApi.
     */
    private val disabledApiPaths = setOf(
        "tip/gettipconf",
        "tip/tip",
        "tip/gettiptotal",
        "tip/gettipdetail",
        "useranchor/getanchorgold",
        "useranchor/setanchorgold",
        "platform/gettaskconfiguration",
        "platform/gettasklist",
        "platform/finishtask",
        "newusersignin/sigin",
        "newusersignin/newdialgiftconf",
        "newusersignin/createorder",
        "newusersignin/lotterresult",
        "newusersignin/newlotterresult",
        "chat/getuserchatcard",
        "chat/getuserchatcardbackpack",
        "user/givesweetcard",
        "user/sethidecharmwealth",
        "useranchor/avfit",
        "platform/getspeedrule",
        "platform/gethomenumber",
        "useranchor/getspeedmanlist",
        "useranchor/getspeeduserlist",
        "useranchor/createspeedman",
        "useranchor/cancelspeedman",
        "useranchor/quickloot",
        "useranchor/getrankuserlist",
        "useranchor/checkuseriswhite",
        "chat/getusercp",
        "chat/getusercpv2",
        "chat/getusercpv3",
        "user/getusercplist",
        "user/searchusercp",
        "user/getpreferentialzoneuser",
        "user/getpreferentialzoneuserasync",
        "user/setpreferentialzonestatus"
    )

    /**
     * Exact, case-sensitive key match; a trailing slash or different case gives false.
     */
    fun isDisabledRoute(path: String): Boolean = disabledPages.containsKey(path)

    fun isDisabledActivity(className: String): Boolean =
        className in disabledActivities

    fun isDisabledFragment(className: String): Boolean = className in disabledFragments

    fun isDisabledDialog(className: String): Boolean = className in disabledDialogs

    /**
     * A null roomType never equals 1 or 2, so it gives false; the same holds for the nullable type
     * checks below.
     */
    fun isDisabledCallRoom(roomType: Int?): Boolean =
        roomType == 1
            || roomType == 2

    fun isDisabledHomeUserType(type: Int?): Boolean =
        type == 3

    fun isDisabledChatSettingType(type: Int?): Boolean =
        type == 1

    fun isDisabledMessageTemplateType(type: Int?): Boolean =
        type == 3

    /**
     * Ignores case and trailing slashes, then needs a whole path segment before the entry.
     * Example: "/api/Tip/Tip/" becomes "/api/tip/tip", which ends with "/tip/tip" and is disabled,
     * while "/api/xtip/tip" ends with "xtip/tip" and is not. A path with no slash before the entry
     * never matches, and every entry is scanned in turn.
     */
    fun isDisabledApi(encodedPath: String): Boolean {
        val normalizedPath = encodedPath.trimEnd('/').lowercase()
        return disabledApiPaths.any { normalizedPath.endsWith("/$it") }
    }

    /**
     * Only skipType 2 and 4 are disabled; unlike the type checks above, this takes a non-null Int.
     */
    fun isDisabledBanner(skipType: Int): Boolean =
        skipType == 2
            || skipType == 4
}
