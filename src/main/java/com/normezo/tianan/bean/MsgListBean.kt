package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * 消息总列表的bean类
 */
data class MsgListBean (

    @SerializedName("messageList") val messageList : List<Message>
)
