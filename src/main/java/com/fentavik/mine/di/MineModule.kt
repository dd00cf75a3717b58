package com.fentavik.mine.di

import org.koin.dsl.module

/**
 * The mine module's Koin declarations: its ViewModels, added as the area's pages come into the
 * build.
 */
val moduleMine = module {
}
