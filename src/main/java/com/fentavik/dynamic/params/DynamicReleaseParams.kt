package com.fentavik.dynamic.params

import com.fentavik.common.params.BaseParams

/**
 * A post to publish (auditStatus 0) or a draft to keep (-1); id is the draft's when one is edited.
 * resources are the media URLs joined by "|"; type 3 is a video post.
 */
data class DynamicReleaseParams(
    val id: Int?,
    val coverResource: String,
    val content: String,
    val videoDuration: Int,
    val resources: String,
    val subjectId: String,
    val subjectText: String,
    val relationUserIds: String,
    val relationUsers: String,
    val auditStatus: Int,
    val locAddress: String,
    val type: Int,
) : BaseParams()
