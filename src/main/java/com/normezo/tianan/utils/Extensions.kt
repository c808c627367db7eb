package com.normezo.tianan.utils

import android.app.Activity
import android.content.Context
import android.widget.EditText
import java.io.File

// The receiver forms of functions whose plain forms are in InputUtils.kt and OtherUtils.kt. They
// live in this file because a plain form and its receiver form compile to the same JVM method.

fun Activity.closeSoftKeyBoard() = closeSoftKeyBoard(this)

fun EditText.noSpace(maxLength: Int) = noSpace(this, maxLength)

fun String.isPasswordAvailable(): Boolean = isPasswordAvailable(this)

fun Context.checkIsLogin(url: String) = checkIsLogin(this, url)

fun Context.productToH5(url: String) = productToH5(this, url)

fun Context.getIma(): File = getIma(this)
