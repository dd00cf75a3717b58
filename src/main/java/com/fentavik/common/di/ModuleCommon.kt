package com.fentavik.common.di

import com.fentavik.common.viewModel.CommonViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The common module's Koin definitions. */
val moduleCommon = module {
    viewModel { CommonViewModel() }
}
