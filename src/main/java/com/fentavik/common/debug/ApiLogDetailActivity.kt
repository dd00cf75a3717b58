/*
 * Shows one logged call in full as a plain-text report that can be copied. initView looks up the
 * entry by the "log_id" extra in ApiLogManager.logs and closes the screen when nothing matches.
 * Otherwise it writes the request time, method, URL, duration, headers and body, then the response
 * code and body, into tvContent. Both bodies pass through prettyJson first. The copy button takes
 * whatever tvContent currently holds.
 */
package com.fentavik.common.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.fentavik.common.R
import com.fentavik.common.base.BaseActivity
import com.fentavik.common.databinding.ActivityApiLogDetailBinding
import com.fentavik.common.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class ApiLogDetailActivity : BaseActivity<ActivityApiLogDetailBinding>() {


    override fun getLayoutId(): Int = R.layout.activity_api_log_detail

    override fun init() {
    }

    override fun initView() {

        // A missing extra gives -1, and any id with no matching entry makes the screen finish
        // below without drawing anything.
        val logId = intent.getLongExtra("log_id", -1)
        val entry = ApiLogManager.logs.find { it.id == logId }

        if (entry == null) {
            finish()
            return
        }

        val sb = StringBuilder()

        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())

        sb.appendLine("=== REQUEST ===")
        sb.appendLine("Time: ${dateFormat.format(Date(entry.timestamp))}")
        sb.appendLine("Method: ${entry.method}")
        sb.appendLine("URL: ${entry.url}")
        sb.appendLine("Duration: ${entry.duration}ms")
        sb.appendLine()
        sb.appendLine("--- Headers ---")
        sb.appendLine(entry.requestHeaders.ifBlank { "(empty)" })
        sb.appendLine()
        sb.appendLine("--- Body ---")
        sb.appendLine(prettyJson(entry.requestBody))
        sb.appendLine()

        sb.appendLine("=== RESPONSE ===")
        sb.appendLine("Code: ${entry.responseCode}")
        sb.appendLine()
        sb.appendLine("--- Body ---")
        sb.appendLine(prettyJson(entry.responseBody))

        mBinding?.tvContent?.text = sb.toString()
    }

    override fun initListener() {
        mBinding?.tvCopy?.setOnClickListener {
            // This copies the rendered report, not the raw entry, so the clipboard gets bodies in
            // their indented form.
            val content = mBinding?.tvContent?.text?.toString() ?: return@setOnClickListener
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("api_log", content))
            ToastUtil.show("Copied")
        }
        mBinding?.tvBack?.setOnClickListener {
            finish()
        }
    }

    /**
     * Returns "(empty)" for blank input and re-indents a JSON object or array with two spaces.
     * Text that does not start with a brace or bracket comes back unchanged, as does text that
     * fails to parse, for example a body cut off mid-object by the interceptor's 51200-byte cap.
     */
    private fun prettyJson(raw: String): String {
        if (raw.isBlank()) return "(empty)"
        return try {
            when {
                raw.trimStart().startsWith("{") -> JSONObject(raw).toString(2)
                raw.trimStart().startsWith("[") -> JSONArray(raw).toString(2)
                else -> raw
            }
        } catch (e: Exception) {
            raw
        }
    }
}
