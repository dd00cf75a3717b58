package com.fentavik.common.network

import com.fentavik.common.bean.BaiduMapApiBean
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Calls outside web APIs by full URL (the IP city lookup), outside the app's own API host.
 */
class WebClient private constructor() {
    private interface Api {
        @GET
        fun getCity(@Url url: String): Call<BaiduMapApiBean>
    }

    private val api = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)

    fun getCity(url: String): Call<BaiduMapApiBean> = api.getCity(url)

    companion object {
        val instance: WebClient? by lazy { WebClient() }
    }
}
