package com.fentavik.dynamic.di

import com.fentavik.common.network.RetrofitManager
import com.fentavik.dynamic.api.DynamicApi
import com.fentavik.dynamic.viewModel.DynamicViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The dynamic module's Koin declarations: its API service and DynamicViewModel. */
val moduleDynamic = module {
    factory { RetrofitManager.getService(DynamicApi::class.java) }
    viewModel { DynamicViewModel(get()) }
}
