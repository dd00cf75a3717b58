package com.fentavik.dynamic.di

import org.koin.dsl.module

/**
 * The dynamic module's Koin declarations: its ViewModels, added as the area's pages come into the
 * build.
 */
val moduleDynamic = module {
}
