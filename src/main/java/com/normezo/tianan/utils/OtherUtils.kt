/*
 * Top-level helpers shared by the app's screens: password field toggling, date and duration
 * formatting, JPEG compression, location options, dp/px conversion and a verification dialog.
 * Several functions share one login gate that reads the "userState" and "active" flags from
 * SpUtils. When the user is logged in, the gate opens WebActivity with the URL under "urlH5";
 * otherwise it opens SetGesturePasswordActivity when "active" is set, and LoginActivity when it is
 * not. Most intents carry FLAG_ACTIVITY_NEW_TASK, so callers may pass a non-Activity Context.
 */
package com.normezo.tianan.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.FragmentManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.baidu.location.LocationClientOption
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.ui.activity.web.WebActivity

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 密码显示隐藏转换
 */
fun setHideOrShow(isShow: Boolean, editText: EditText, imageView: ImageView) {

    // When isShow is true the text is masked and the hide_password icon is set; when false the
    // text is shown in plain form with the show_password icon.
    if (isShow) {
        imageView.setBackgroundResource(R.drawable.hide_password)
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        // Changing the transformation method can move the cursor, so both branches put it back at
        // the end of the text.
        editText.setSelection(editText.text.toString().length)
    } else {
        imageView.setBackgroundResource(R.drawable.show_password)
        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        editText.setSelection(editText.text.toString().length)
    }
}

/**
 * 获取格式化时间
 * @param date 时间
 * @return String 格式化字符串
 */
fun getTime(date: Date): String {

    // A new formatter is built on each call, so callers on different threads never share one. For
    // example, a date in March 2024 prints as 2024年03月…日 with zero-padded month and day.
    return SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE).format(date)
}

/**
 * 压缩图片
 * @param image 图片
 * @return Bitmap 压缩后图片
 */
fun compressImage(image: Bitmap): Bitmap {

    var baos = ByteArrayOutputStream()            //初始化一个流对象
    // The JPEG quality starts at 100 and steps down by 10 to a floor of 0, so there are at most
    // ten re-encodes after the first.
    var options = 100
    image.compress(Bitmap.CompressFormat.JPEG, options, baos)      //把bitmap100%高质量压缩 到 baos里
    // Integer division is used, so 51,199 bytes gives 49 and counts as under the 50 KB target. If
    // the image is still larger at quality 0, the loop stops and that output is used anyway.
    while (baos.toByteArray().size / 1024 > 50 && options > 0) {    //循环判断如果压缩后图片是否大于50kb,大于继续压缩,质量最低为0
        baos.reset()         //清空baos
        options -= 10        //每次都减少10
        image.compress(Bitmap.CompressFormat.JPEG, options, baos)  //这里压缩options%，把压缩后的数据存放到baos中
    }
    // The result is a newly decoded Bitmap built from the final JPEG bytes; the input bitmap is
    // left as it was.
    return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)


}

/**
 * 配置百度定位参数
 * @return LocationClientOption
 */
fun getLocationOption(): LocationClientOption {
    val option = LocationClientOption()
    option.setIsNeedAddress(true)//可选，是否需要地址信息，默认为不需要，即参数为false
    //如果开发者需要获得当前点的地址信息，此处必须为true

    option.setScanSpan(0)//可选，设置发起定位请求的间隔，int类型，单位ms
    //如果设置为0，则代表单次定位，即仅定位一次，默认为0
    //如果设置非0，需设置1000ms以上才有效

    option.openGps = true//可选，设置是否使用gps，默认false
    //使用高精度和仅用设备两种定位模式的，参数必须设置为true

    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络，默认为高精度
    //LocationMode.Hight_Accuracy：高精度；
    //LocationMode. Battery_Saving：低功耗；
    //LocationMode. Device_Sensors：仅使用设备；

    option.setLocationNotify(false)//可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false

    // Each call returns a new option object, so a caller can change it without affecting other
    // callers.
    return option
}

/**
 * 检查是否登录
 * @param context Context
 * @param url String
 */
fun checkIsLogin(context: Context, url: String) {
    // The logged-out path opens one of two screens depending on "active": the gesture screen, with
    // the "flag" extra, or the normal login screen. The target URL is not passed on in either
    // case.
    if (!SpUtils.getInstance().getBoolean("userState")) {
        if (SpUtils.getInstance().getBoolean("active", false)) {
            // The intent is built with MyApplication.getContext() rather than the caller's
            // context; it only supplies the package, so the same activity is resolved.
            context.startActivity(
                Intent(
                    MyApplication.getContext(),
                    SetGesturePasswordActivity::class.java
                ).putExtra("flag", "已登录").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    } else {
        context.startActivity(
            Intent(
                context,
                WebActivity::class.java
            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
                "urlH5", url
            )
        )
    }

}

/**
 * 检查是否登录
 * @param context Context
 * @param url String
 * @param title String
 */
fun checkIsLogin(context: Context, url: String, title: String) {
    // Same gate as the two-argument version, but the web page also receives the title under
    // "outurltitle".
    if (!SpUtils.getInstance().getBoolean("userState")) {
        if (true == SpUtils.getInstance().getBoolean("active", false)) {
            context.startActivity(
                Intent(
                    MyApplication.getContext(),
                    SetGesturePasswordActivity::class.java
                ).putExtra("flag", "已登录").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    } else {
        context.startActivity(
            Intent(
                context,
                WebActivity::class.java
            ).putExtra("urlH5", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("outurltitle", title)
        )
    }

}

/**
 * 检查是否登录
 * @param context Context
 * @param url String
 * @param title String
 */
fun checkOutIsLogin(
    context: Context,
    url: String,
    title: String
) {
    // Same gate again; the logged-in intent adds "leftcloseflag" = "8" next to the URL and title.
    if (!SpUtils.getInstance().getBoolean("userState")) {
        if (SpUtils.getInstance().getBoolean("active", false)) {
            context.startActivity(
                Intent(
                    MyApplication.getContext(),
                    SetGesturePasswordActivity::class.java
                ).putExtra("flag", "已登录").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }

    } else {
        context.startActivity(
            Intent(
                context,
                WebActivity::class.java
            ).putExtra("urlH5", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("leftcloseflag", "8").putExtra("outurltitle", title)
        )
    }

}

/**
 * 产品跳转到跳转H5页面
 * @param context Context
 * @param url String
 */
fun productToH5(context: Context, url: String) {
    // Opens the web page directly with no login check.
    context.startActivity(
        Intent(
            context,
            WebActivity::class.java
        ).putExtra("urlH5", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

/**
 * 检查是否登录
 * @param context Context
 */
fun checkIsLogin2(context: Context, function: () -> Unit) {
    // The callback runs at once and only when logged in. After the user logs in through either
    // screen, it is not run later.
    if (SpUtils.getInstance().getBoolean("userState")) {
        function()
    } else {
        if (true == SpUtils.getInstance().getBoolean("active", false)) {
            context.startActivity(
                Intent(
                    MyApplication.getContext(),
                    SetGesturePasswordActivity::class.java
                ).putExtra("flag", "已登录").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            context.startActivity(
                Intent(
                    context,
                    LoginActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

}

/**
 * 检查是否登录
 * @param activity Activity
 * @param url String
 */
fun checkIsLoginResult(activity: Activity, url: String) {
    // Like checkIsLogin, but the logged-out gesture intent has no NEW_TASK flag, since a real
    // Activity starts it.
    if (!SpUtils.getInstance().getBoolean("userState")) {
        if (SpUtils.getInstance().getBoolean("active", false)) {
            activity.startActivity(
                Intent(
                    MyApplication.getContext(),
                    SetGesturePasswordActivity::class.java
                ).putExtra("flag", "已登录")
            )
        } else {
            activity.startActivity(
                Intent(
                    activity,
                    LoginActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    } else {
        // Only the logged-in branch asks for a result, with request code 0; without NEW_TASK,
        // so that the result is not CANCELED at once.
        activity.startActivityForResult(
            Intent(
                activity,
                WebActivity::class.java
            ).putExtra("urlH5", url), 0
        )
    }

}


/**
 * 系统版本不低于 API 23 时执行 function
 * @param function ()-> Unit
 */
fun UP_VERSION_M(function: () -> Unit) {
    // Below API 23 the function is skipped silently.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        function()
    }
}


/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun View.dip2px(dipValue: Float): Int {
    // Adding 0.5 rounds to the nearest pixel. At density 1.5, 15 dp gives 22.5 + 0.5 = 23 px; at
    // density 2.0, 10 dp gives 20.5, which truncates to 20 px.
    val scale = resources.displayMetrics.density
    return (dipValue * scale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
fun View.px2dip(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Rounds the same way. At density 3.0, 100 px gives 33.33 + 0.5, which truncates to 33 dp.
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * 时长转化
 * @param duration Long
 * @return String
 */
fun durationFormat(duration: Long?): String {
    // The duration is taken as a count of seconds; a null value throws at !!. For example, 125
    // gives 2 and 5, and prints "02' 05''".
    val min = duration!! / 60L
    val sec = duration % 60L
    // Each part is zero-padded only below 10, so 600 prints "10' 00''". Minutes are never
    // converted into hours, so 6000 prints "100' 00''".
    return if (min <= 9) {//分钟小于等于9
        if (sec <= 9) //秒数小于等于9
            "0$min' 0$sec''"
        else //秒数大于9
            "0$min' $sec''"
    } else {//分钟大于9
        if (sec <= 9) //秒数小于等于9
            "$min' 0$sec''"
        else //秒数大于9
            "$min' $sec''"
    }
}

/**
 * 数据格式化
 * @param total Long
 * @return String
 */
fun Context.dataFormat(total: Long): String {
    val unit = "KB"
    var thousand: Int
    var roundValue: Double
    // The byte count is cut down to whole KB first, so 1,500 bytes shows as "1 KB".
    thousand = total.div(1024).toInt()
    // Values below 512 KB print as KB. For 600 KB, 600/1024 = 0.5859, which is rounded to two
    // decimals as 0.59 MB; exactly 1024 KB prints "1.0 MB".
    return if (thousand < 512) {
        "$thousand $unit"
    } else {
        roundValue = (Math.round(thousand.div(1024.0) * 100).toDouble() / 100)
        "$roundValue MB"
    }
}

/**
 * 获取图片File
 * @param context Context
 * @return File
 */
fun getIma(context: Context): File {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        File(context.filesDir, "${SpUtils.getInstance().getString("customID")}.jpg")
    } else {
        File(context.externalCacheDir, "${SpUtils.getInstance().getString("customID")}.jpg")
    }
    // Only a path is built here; no file is created on disk. The name comes from the "customID"
    // string in SpUtils, with ".jpg" added.
    return File(context.externalCacheDir, "${SpUtils.getInstance().getString("customID")}.jpg")

}

/**
 * 实名认证提示弹窗，确认后进入认证页面
 */
fun showDialog(context: Context, supportFragmentManager: FragmentManager) {

    // The dialog is built from dialog_shiming. Cancel only dismisses it; Confirm sends the user
    // through the one-URL login gate, then dismisses.
    NiceDialog.init().setLayoutId(R.layout.dialog_shiming).setConvertListener(
        object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                holder?.setOnClickListener(R.id.tvCancer, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dialog?.dismiss()
                    }

                })
                holder?.setOnClickListener(R.id.tvConfirm, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A logged-out user is sent to log in, and the verification page is not
                        // reopened afterwards, because the gate does not keep the URL.
                        checkIsLogin(
                            context,
                            "https://insurer.example//tacapp/#/identity/authent"
                        )
                        dialog?.dismiss()
                    }

                })
            }

        })
        .setDimAmount(0.3f).setShowBottom(false)
        .setMargin(50)
        .setOutCancel(false)
        .show(supportFragmentManager);
}
