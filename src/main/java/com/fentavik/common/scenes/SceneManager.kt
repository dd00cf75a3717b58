package com.fentavik.common.scenes

/**
 * The app's scene switches, set up once at start-up. This edition has no scene beyond the pages
 * themselves, so set-up only records that it ran.
 */
object SceneManager {
    @Volatile
    var initialized = false
        private set

    @JvmStatic
    fun init() {
        initialized = true
    }
}
