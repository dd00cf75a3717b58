package com.fentavik.common.di

import com.fentavik.common.api.CommonApi
import com.fentavik.common.network.RetrofitManager
import com.fentavik.common.viewModel.CommonViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The common module's Koin declarations: its API service and CommonViewModel.
 */
val moduleCommon = module {
    factory { RetrofitManager.getService(CommonApi::class.java) }
    viewModel { CommonViewModel(get()) }
}
