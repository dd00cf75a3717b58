package com.fentavik.common.network

import com.fentavik.common.debug.ApiLogInterceptor
import com.fentavik.common.network.config.NetWorkConstants
import com.fentavik.common.support.loginInfo
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API services on NetWorkConstants.HTTP_HOST. Each request carries the login token;
 * the free-package guard fails blocked paths before they are sent, and in debug every call is
 * recorded for the API log screens.
 */
object RetrofitManager {
    private var retrofit: Retrofit? = null

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val info = loginInfo
                chain.proceed(
                    chain.request().newBuilder()
                        .header("token", info.token)
                        .header("userId", info.userId.toString())
                        .build()
                )
            }
            .addInterceptor(FreeChatRequestGuardInterceptor())
            .apply { if (NetWorkConstants.isDeBug) addInterceptor(ApiLogInterceptor()) }
            .build()
    }

    /** A new Retrofit is built when the host setting has changed. */
    @Synchronized
    fun <T> getService(cls: Class<T>): T {
        val host = NetWorkConstants.HTTP_HOST
        val current = retrofit?.takeIf { it.baseUrl().toString() == host }
            ?: Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .also { retrofit = it }
        return current.create(cls)
    }
}
