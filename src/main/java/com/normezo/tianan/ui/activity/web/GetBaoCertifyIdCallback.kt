/*
 * OkHttp callback for a certification id check. It decodes the reply and sends message 6 to the
 * activity's mHandler, with the outcome under the "result" key.
 */
package com.normezo.tianan.ui.activity.web

import android.os.Bundle
import android.os.Message
import com.normezo.tianan.utils.AESEncryptT
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class GetBaoCertifyIdCallback(private val jsInterface: WebActivity.JsInterface, private val key: String) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // The page is told of the failed check as of any answer without a result code.
        val message = Message()
        message.what = 6
        val mData = Bundle()
        mData.putString("result", "")
        message.data = mData
        jsInterface.activity.mHandler.sendMessage(message)
    }

    override fun onResponse(call: Call, response: Response) {
        // A missing body throws here; otherwise the whole body is read as one string.
        val dataByEncrypt = response.body()!!.string()
        val returnString = jsInterface.get_key_string("returns", dataByEncrypt)
        // The reply is nested: returns holds encryctReturns, which is the encrypted part.
        val encryctReturns = jsInterface.get_key_string("encryctReturns", returnString)

        // key is passed as both the first and the third argument of the decryption.
        val dencData = AESEncryptT.aesDencrypt(key, encryctReturns, key)
        val returns = jsInterface.get_key_string("returns", dencData)
        val statusCode = jsInterface.get_key_string("statusCode", dencData)

        // resultCode is read from the decrypted returns, while statusCode is read from the top
        // level of the decrypted data.
        val resultCode = jsInterface.get_key_string("resultCode", returns)
        // All three branches send the same message with resultCode, so the handler gets resultCode
        // whatever statusCode is. For example, statusCode 000000 with resultCode 1 sends "1", and
        // statusCode 999999 with resultCode 0 sends "0".
        if ("000000" == statusCode) {
            if ("1" == resultCode) {
                val message = Message()
                message.what = 6
                val mData = Bundle()
                mData.putString("result", resultCode)
                message.data = mData
                jsInterface.activity.mHandler.sendMessage(message)
            } else {
                val message = Message()
                message.what = 6
                val mData = Bundle()
                mData.putString("result", resultCode)
                message.data = mData
                jsInterface.activity.mHandler.sendMessage(message)
            }
        } else {
            val message = Message()
            message.what = 6
            val mData = Bundle()
            mData.putString("result", resultCode)
            message.data = mData
            jsInterface.activity.mHandler.sendMessage(message)
        }
    }
}
