package com.fentavik.login.di

import org.koin.dsl.module

/**
 * The login module's Koin declarations: its ViewModels, added as the area's pages come into the
 * build.
 */
val moduleLogin = module {
}
