package com.fentavik.login.di

import com.fentavik.common.network.RetrofitManager
import com.fentavik.login.api.LoginApi
import com.fentavik.login.viewModel.LoginViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The login module's Koin declarations: its API service and LoginViewModel.
 */
val moduleLogin = module {
    factory { RetrofitManager.getService(LoginApi::class.java) }
    viewModel { LoginViewModel(get()) }
}
