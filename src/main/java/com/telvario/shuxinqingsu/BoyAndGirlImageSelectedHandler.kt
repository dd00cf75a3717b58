/*
 * Stores the compressed path of the first picked image on the activity, then uploads that stored
 * path through the activity's view model.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.bean.UploadType
import com.luck.picture.lib.entity.LocalMedia

class BoyAndGirlImageSelectedHandler(private val activity: MainActivity) : (List<LocalMedia>) -> Unit {
    override fun invoke(list: List<LocalMedia>) {
        // The list must hold at least one item, since only index 0 is read.
        activity.imagePath = list[0].compressPath
        val viewModel = activity.mViewModel
        viewModel.uploadImage2(activity, activity.imagePath, UploadType.TYPE_0, true, 3)
    }
}
