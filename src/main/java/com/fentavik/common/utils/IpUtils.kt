/*
 * Gathers network facts for the app, all held in one object. It finds the public IP parsed from a
 * web response, the device's city from a location API call, whether the active network offers
 * internet, the system HTTP user agent and the first local IPv4 address. The city result is not
 * returned but broadcast on the "getLocation" event channel. getCity first copies the stored token
 * and status into the object's fields, then sends its request asynchronously. netIp, by contrast,
 * blocks the calling thread for a full network round trip.
 */
package com.fentavik.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.jeremyliao.liveeventbus.LiveEventBus
import com.fentavik.common.bean.BaiduMapApiBean
import com.fentavik.common.network.WebClient
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.NetworkInterface
import java.net.URL
import java.net.UnknownHostException
import java.util.Enumeration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

 object IpUtils {
    /**
     * token and status are refreshed from SpUtils on every getCity call.
     */
    private var token = ""
    private var status = 0
    /**
     * 取得本机IP地址
     */
    private val netIp: String
        get() {
            var ip = ""
            val httpUrl = "http://pv.sohu.com/cityjson?ie=utf-8"
            var inbuff: BufferedReader? = null
            val infoUrl = StringBuilder()
            var `in`: InputStream? = null
            val url: URL
            try {
                url = URL(httpUrl)
                val conn = url
                    .openConnection() as HttpURLConnection
                // Any status other than 200 skips reading, so the getter returns an empty string.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    `in` = conn.inputStream
                    inbuff = BufferedReader(
                        InputStreamReader(`in`, "utf-8")
                    )
                    // the last line read stays in ip when no JSON is found
                    while (inbuff.readLine()?.also { ip = it } != null) {
                        // Each line is appended followed by a newline, since trimIndent drops the
                        // blank first and last lines of the literal.
                        infoUrl.append(
                            """
                            $ip

                            """.trimIndent()
                        )
                    }
                    `in`.close()
                    val start = infoUrl.indexOf("{")
                    val end = infoUrl.indexOf("}")
                    var j: JSONObject? = null
                    if (start != -1 && end != -1) {
                        try {
                            j = JSONObject(infoUrl.substring(start, end + 1))
                            ip = j.optString("cip")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ip
        }

    fun getCity() {
        token = SpUtils.getString("token", "") ?: ""
        status = SpUtils.getInt("status")
        // The request is queued, so callers get the outcome only by observing the "getLocation"
        // channel rather than from a return value.
        WebClient.instance!!.getCity("https://api.map.baidu.com/location/ip?ak=YOUR_BAIDU_MAP_AK&coor=bd09ll")
            .enqueue(object : Callback<BaiduMapApiBean> {
                override fun onResponse(
                    call: Call<BaiduMapApiBean>,
                    response: Response<BaiduMapApiBean>
                ) {
                    // Only an HTTP 200 whose body reports status 0 is forwarded. Any other
                    // response posts an empty BaiduMapApiBean, so observers must treat an empty
                    // bean as failure.
                    if (response.code() == 200 && response.body()!!
                            .status == 0
                    ) {
                        LiveEventBus.get("getLocation", BaiduMapApiBean::class.java)
                            .post(response.body()!!)
                    } else {
                        LiveEventBus.get("getLocation", BaiduMapApiBean::class.java)
                            .post(BaiduMapApiBean())
                    }
                }

                // Both branches post an empty bean on the main dispatcher, so a DNS failure and
                // any other transport error look the same to observers.
                override fun onFailure(call: Call<BaiduMapApiBean>, t: Throwable) {
                    if (t is UnknownHostException) {
                        GlobalScope.launch(Dispatchers.Main) {
                            LiveEventBus.get("getLocation", BaiduMapApiBean::class.java)
                                .post(BaiduMapApiBean())
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            LiveEventBus.get("getLocation", BaiduMapApiBean::class.java)
                                .post(BaiduMapApiBean())
                        }
                    }
                }
            })
    }

    fun checkHasNetWork(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Below API 23 the check is skipped and the device is assumed online.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nw = cm.activeNetwork
            val actNw = cm.getNetworkCapabilities(nw)
            // Returns false when there is no active network or it lacks the internet capability.
            // Having the capability does not prove the connection actually works.
            return actNw != null && actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            return true
        }
    }

    val ua: String
        get() {
            // Returns an empty string when the system property is unset.
            return System.getProperty("http.agent") ?: ""
        }

    val iPAddress: String
        get() {
            try {
                val enNetI: Enumeration<NetworkInterface> =
                    NetworkInterface.getNetworkInterfaces()
                while (enNetI.hasMoreElements()) {
                    val netI: NetworkInterface = enNetI.nextElement()
                    val enumIpAddr = netI.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress: InetAddress = enumIpAddr.nextElement()
                        if (!inetAddress.isLoopbackAddress && inetAddress.hostAddress.indexOf(
                                ":"
                            ) == -1
                        ) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Returned when no interface has a non-loopback IPv4 address or when enumeration
            // throws.
            return "127.0.0.1"
        }
}
