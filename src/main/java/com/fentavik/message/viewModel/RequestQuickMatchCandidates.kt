package com.fentavik.message.viewModel

// Currently does nothing.
internal suspend fun MessageViewModel.requestQuickMatchCandidates() {
}
