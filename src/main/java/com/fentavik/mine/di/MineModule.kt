package com.fentavik.mine.di

import com.fentavik.common.network.RetrofitManager
import com.fentavik.mine.api.MineApi
import com.fentavik.mine.viewModel.MineViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The mine module's Koin declarations: its API service and MineViewModel. */
val moduleMine = module {
    factory { RetrofitManager.getService(MineApi::class.java) }
    viewModel { MineViewModel(get()) }
}
