package com.fentavik.common.viewModel

/**
 * A file CommonViewModel uploaded: its key on the file host (read back at IMAGE_HTTP + key) and
 * its position in the list that was uploaded, since uploads finish in any order.
 */
data class UploadedFile(val key: String, val index: Int = 0)
