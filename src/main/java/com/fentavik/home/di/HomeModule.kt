package com.fentavik.home.di

import com.fentavik.common.network.RetrofitManager
import com.fentavik.home.api.HomeApi
import com.fentavik.home.viewModel.HomeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The home module's Koin declarations: its API service and HomeViewModel. */
val moduleHome = module {
    factory { RetrofitManager.getService(HomeApi::class.java) }
    viewModel { HomeViewModel(get()) }
}
