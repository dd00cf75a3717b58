/*
 * Rejects outgoing HTTP requests for disabled features by throwing an IOException before
 * chain.proceed, so callers see a failed call instead of a network round trip. The normalised path
 * is first checked against FreePackageFeaturePolicy and against a body-dependent check for four
 * shared endpoints, then against a fixed suffix list. Any other request proceeds unchanged.
 */
package com.fentavik.common.network

import com.google.gson.JsonParser
import com.fentavik.common.support.FreePackageFeaturePolicy
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.IOException

class FreeChatRequestGuardInterceptor : Interceptor {
    /**
     * Entries are lowercase and matched as suffixes after a slash, so "/api/chat/mansayhello" is
     * blocked but "/api/chat/xmansayhello" is not.
     */
    private val blockedPaths = setOf(
        "chat/chatbeforesendmsgfee",
        "chat/chatbeforesendmsgfeeequal",
        "useranchor/deduckfee",
        "useranchor/checkdeduckfee",
        "useranchor/callheartbeat",
        "useranchor/callheartbeatpreferential",
        "useranchor/avdial",
        "useranchor/avdialequal",
        "useranchor/avdialc2c",
        "useranchor/avdialc2cequal",
        "useranchor/avdialc2cequalpreferential",
        "user/givesweetcard",
        "user/feesendphonemsg",

        "chat/mansayhello",
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // "/API/User/UpdateChat/" becomes "/api/user/updatechat", so every check below ignores
        // case and trailing slashes.
        val path = request.url.encodedPath.trimEnd('/').lowercase()
        if (FreePackageFeaturePolicy.isDisabledApi(path) ||
            isRetiredSharedOperation(path, request)
        ) {
            throw IOException("当前版本已停用该功能")
        }
        if (blockedPaths.any { path.endsWith("/$it") }) {
            throw IOException("免费聊天已停用此收费请求")
        }
        return chain.proceed(request)
    }

    /**
     * Only the create-room-event, updatechat, getpeoplenearby and getsendmsgtmp paths are
     * inspected. Their JSON body is read, and a top-level "data" object is used in place of the
     * root when present; the type field found there decides through the policy.
     */
    private fun isRetiredSharedOperation(path: String, request: Request): Boolean {
        val isCreateRoomEvent = path.endsWith("/useranchor/createroomevent") ||
            path.endsWith("/useranchor/createroomeventequal") ||
            path.endsWith("/useranchor/createroomeventequalpreferential")
        val isSettingsUpdate = path.endsWith("/user/updatechat")
        val isHomeRefresh = path.endsWith("/user/getpeoplenearby")
        val isSendMessageTemplate = path.endsWith("/platform/getsendmsgtmp")
        if (!isCreateRoomEvent && !isSettingsUpdate && !isHomeRefresh && !isSendMessageTemplate) {
            return false
        }
        return try {
            val body = request.body ?: return false
            val buffer = Buffer()
            body.writeTo(buffer)
            val root = JsonParser.parseString(buffer.readUtf8()).asJsonObject
            val data = root.entrySet()
                .firstOrNull { it.key.equals("data", ignoreCase = true) }
                ?.value
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
                ?: root
            val fieldName = when {
                isCreateRoomEvent -> "roomType"
                else -> "type"
            }
            // A missing field yields null, which is passed to the policy as is. A non-integer
            // value throws and is handled below.
            val value = data.entrySet()
                .firstOrNull { it.key.equals(fieldName, ignoreCase = true) }
                ?.value
                ?.asInt
            when {
                isCreateRoomEvent -> FreePackageFeaturePolicy.isDisabledCallRoom(value)
                isHomeRefresh -> FreePackageFeaturePolicy.isDisabledHomeUserType(value)
                isSendMessageTemplate -> FreePackageFeaturePolicy.isDisabledMessageTemplateType(value)
                else -> FreePackageFeaturePolicy.isDisabledChatSettingType(value)
            }
        } catch (_: RuntimeException) {
            // A missing, non-JSON or non-object body lets the request through rather than blocking
            // it.
            false
        }
    }
}
