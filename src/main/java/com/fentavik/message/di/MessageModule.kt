package com.fentavik.message.di

import org.koin.dsl.module

/**
 * The message module's Koin declarations: its ViewModels, added as the area's pages come into the
 * build.
 */
val moduleMessage = module {
}
