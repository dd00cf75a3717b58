package com.fentavik.common.params

/** The contact-us request: the user asking. */
data class ContactUsParams(val userId: Int) : BaseParams()
