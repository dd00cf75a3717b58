package com.fentavik.message.di

import com.fentavik.common.network.RetrofitManager
import com.fentavik.message.api.MessageApi
import com.fentavik.message.billing.CallBillingCoordinator
import com.fentavik.message.viewModel.MessageViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The message module's Koin declarations: its API service and MessageViewModel (the call pages'
 * billing coordinator joins them with the call screens).
 */
val moduleMessage = module {
    factory { RetrofitManager.getService(MessageApi::class.java) }
    viewModel { MessageViewModel(get()) }
    single { CallBillingCoordinator(androidContext(), get()) }
}
