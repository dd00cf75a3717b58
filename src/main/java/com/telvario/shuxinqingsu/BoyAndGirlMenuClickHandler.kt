/*
 * Opens the picture selector for one cropped, compressed image when a menu item is clicked. A
 * clickType of 1 uses the camera and any other value does not; the result goes to
 * BoyAndGirlImageSelectedHandler.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.bean.DialogMenuBean
import com.fentavik.common.utils.PictureSelectorUtils

class BoyAndGirlMenuClickHandler(private val activity: MainActivity) : (DialogMenuBean) -> Unit {
    override fun invoke(it: DialogMenuBean) {
        PictureSelectorUtils().selectPic(
            activity, isCamera = it.clickType == 1, maxSelect = 1, isCrop = true,
            isCompress = true, compressSize = 200,
            onResult = BoyAndGirlImageSelectedHandler(activity)
        )
    }
}
