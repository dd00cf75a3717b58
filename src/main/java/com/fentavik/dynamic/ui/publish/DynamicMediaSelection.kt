/*
 * Checks a list of MIME types against a count limit and a requested type. It throws
 * InvalidSelection with a user-facing message at the first broken rule, and returns true only for
 * exactly one video.
 */
package com.fentavik.dynamic.ui.publish

object DynamicMediaSelection {
    class InvalidSelection(message: String) : IllegalArgumentException(message)

    fun validate(types: List<String>, requestedType: String, limit: Int): Boolean {
        if (types.isEmpty()) throw InvalidSelection("请选择照片或视频")
        if (types.size > limit) throw InvalidSelection("最多只能选择" + limit + "个文件，请重新选择")
        if (types.any { !it.startsWith("image/") && !it.startsWith("video/") }) {
            throw InvalidSelection("请选择照片或视频")
        }
        if (requestedType != "*/*") {
            val prefix = requestedType.substringBefore('/') + "/"
            if (types.any { !it.startsWith(prefix) }) {
                throw InvalidSelection("所选文件类型不符，请重新选择")
            }
        }
        val videoCount = types.count { it.startsWith("video/") }
        if (videoCount > 0 && videoCount != types.size) throw InvalidSelection("照片和视频不能同时发布，请重新选择")
        if (videoCount > 1) throw InvalidSelection("一次只能选择一个视频")
        return videoCount == 1
    }
}
