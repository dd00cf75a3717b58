// Part of the API server replacement (stubs/server): the endpoints of the login module's LoginApi
// (com.fentavik.login.api.LoginApi). A login checks the SMS code that Platform/SendSms sent (the
// server prints it), creates the user on the first login, and answers the user with a new token
// and the IM sign the app logs into IM with. WeChat and one-tap carrier logins would need those
// vendors' servers: they have no endpoint here.
package server

import com.google.gson.JsonObject
import java.util.UUID

object LoginEndpoints {
    fun register(server: ApiServer) {
        server.route("Login/SmsLogin") { call -> withImSign(call.store.loginBySms(call.string("mobile"), call.string("code"))) }
        // Binds a third-party account (thirdType 0 = WeChat, thirdId its openid) to the mobile.
        server.route("Login/BindAccount") { call ->
            val answer = call.store.loginBySms(call.string("mobile"), call.string("code"))
            call.store.user(answer.get("userId").asInt)!!.addProperty("thirdId" + call.int("thirdType"), call.string("thirdId"))
            withImSign(answer)
        }
    }

    /** The IM stand-in takes any non-empty sign; a fresh one is made for each login. */
    private fun withImSign(answer: JsonObject) = answer.apply { addProperty("userSig", UUID.randomUUID().toString().replace("-", "")) }
}
