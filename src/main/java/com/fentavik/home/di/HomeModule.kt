package com.fentavik.home.di

import org.koin.dsl.module

/**
 * The home module's Koin declarations: its ViewModels, added as the area's pages come into the
 * build.
 */
val moduleHome = module {
}
