/*
 * Retrofit callback that logs the response body and shows it to the user as a toast. Failures are
 * only logged and show no toast.
 */
package com.telvario.shuxinqingsu

import com.fentavik.common.utils.DemoLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainClickCallback(private val activity: MainActivity) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        DemoLog.d("xxlfc", "onResponse:" + response.body())
        // With a null body, the toast shows the text "null".
        activity.showToast(response.body().toString())
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        DemoLog.d("xxlfc", "onFailure:$t")
    }
}
