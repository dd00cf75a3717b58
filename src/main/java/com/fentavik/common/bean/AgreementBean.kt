package com.fentavik.common.bean

/**
 * An agreement (user agreement, privacy policy, invite rule, ...): its code, title and content, a
 * page URL or text.
 */
data class AgreementBean(
    val code: String = "",
    val title: String? = null,
    val content: String? = null
)
