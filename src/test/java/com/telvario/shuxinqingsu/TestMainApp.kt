package com.telvario.shuxinqingsu

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric's stand-in for MainApp in tests (it picks "Test" + the application's name): MainApp
 * itself, plus ending its Koin after each test, since Robolectric makes a new application for
 * every test in one JVM while Koin's context is global.
 */
class TestMainApp : MainApp(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        stopKoin()
    }
}
