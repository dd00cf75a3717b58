/*
 * Backs six display boxes with a single EditText. Each text change copies character i into box i,
 * and when the text length equals the box count the registered listener gets the whole string.
 * Call setOnInputListener before typing starts, because edits made earlier reach no listener.
 */
package com.fentavik.common.widget.code

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.fentavik.common.databinding.LayoutSmsCodeBinding

/**
 * The SMS code input: one digit per box; the listener gets the code once all six are typed.
 */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val binding = LayoutSmsCodeBinding.inflate(LayoutInflater.from(context), this, true)
    private val boxes = binding.run { listOf(tvCode1, tvCode2, tvCode3, tvCode4, tvCode5, tvCode6) }
    private var onInput: ((String) -> Unit)? = null

    init {
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Boxes past the end of the text are cleared, so deleting a digit empties its box;
                // for example, "123" fills boxes 1–3 and blanks boxes 4–6.
                boxes.forEachIndexed { i, box -> box.text = s.getOrNull(i)?.toString().orEmpty() }
                // Fires on every change that leaves the length at exactly six, not only the first;
                // longer text does not fire.
                if (s.length == boxes.size) onInput?.invoke(s.toString())
            }
        })
    }

    fun setOnInputListener(listener: (String) -> Unit) {
        onInput = listener
    }

    fun showSoftKeyBoard() {
        binding.etCode.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(binding.etCode, InputMethodManager.SHOW_IMPLICIT)
    }
}
