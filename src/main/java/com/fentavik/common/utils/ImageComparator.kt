package com.fentavik.common.utils

import com.fentavik.common.viewModel.UploadedFile

/** Puts uploaded files back in the order they were chosen in. */
class ImageComparator : Comparator<UploadedFile> {
    override fun compare(a: UploadedFile, b: UploadedFile) = a.index.compareTo(b.index)
}
