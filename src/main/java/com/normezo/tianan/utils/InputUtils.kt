package com.normezo.tianan.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText

/** A mainland mobile number: 11 digits starting with 1. */
const val r_mobile = "^1[3-9]\\d{9}$"
const val R_mobile = r_mobile

/** Hides the soft keyboard of activity's window. */
fun closeSoftKeyBoard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
    val token = (activity.currentFocus ?: activity.window.decorView).windowToken
    imm.hideSoftInputFromWindow(token, 0)
}

/** editText takes no whitespace and at most maxLength characters. */
fun noSpace(editText: EditText, maxLength: Int) {
    val noWhitespace = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        for (i in start until end) {
            if (!Character.isWhitespace(source[i])) kept.append(source[i])
        }
        if (kept.length == end - start) null else kept
    }
    editText.filters = arrayOf(noWhitespace, InputFilter.LengthFilter(maxLength))
}

/** The password rule: 8 to 16 characters, letters and digits only, with at least one of each. */
fun isPasswordAvailable(pwd: String): Boolean {
    return pwd.matches(Regex("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$"))
}

/** Runs check now and after every change of any of the fields. */
private fun onAnyChange(fields: Array<EditText>, check: () -> Unit) {
    val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = check()
    }
    fields.forEach { it.addTextChangedListener(watcher) }
    check()
}

/** button is enabled while editText holds at least minLength characters. */
fun watchEdit(editText: EditText, button: View, minLength: Int) {
    onAnyChange(arrayOf(editText)) {
        button.isEnabled = editText.text.length >= minLength
    }
}

/** button is enabled while each field holds at least its minimum number of characters. */
fun watchEdit(editText1: EditText, editText2: EditText, button: View, minLength1: Int, minLength2: Int) {
    onAnyChange(arrayOf(editText1, editText2)) {
        button.isEnabled = editText1.text.length >= minLength1 && editText2.text.length >= minLength2
    }
}

/** The login form: button is enabled while a phone is typed and either an SMS code or a password. */
fun watchEdit(phone: EditText, sms: EditText, pwd: EditText, button: View) {
    onAnyChange(arrayOf(phone, sms, pwd)) {
        button.isEnabled = phone.text.isNotEmpty() && (sms.text.isNotEmpty() || pwd.text.isNotEmpty())
    }
}

/** button is enabled while all three fields are filled in. */
fun watchEdit2(editText1: EditText, editText2: EditText, editText3: EditText, button: View) {
    onAnyChange(arrayOf(editText1, editText2, editText3)) {
        button.isEnabled = editText1.text.isNotEmpty() && editText2.text.isNotEmpty() && editText3.text.isNotEmpty()
    }
}

/** The settings every H5 page of the app needs. */
@SuppressLint("SetJavaScriptEnabled")
fun webSet(webView: WebView) {
    val settings = webView.settings
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    settings.databaseEnabled = true
    settings.cacheMode = WebSettings.LOAD_DEFAULT
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    settings.allowFileAccess = true
    settings.setSupportZoom(false)
    settings.builtInZoomControls = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    }
}
