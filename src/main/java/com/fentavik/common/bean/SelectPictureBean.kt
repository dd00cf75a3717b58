/*
 * A chosen picture: an image type code and its path.
 */
package com.fentavik.common.bean

data class SelectPictureBean(var imageType: Int = 0, var imagePath: String = "")
