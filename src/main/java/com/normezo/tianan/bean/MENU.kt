/*
 * Holds one menu entry that Gson fills from JSON. It can pass between Android components as a
 * Parcelable or through Java serialization. Parceling writes the four strings in declaration
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.normezo.tianan.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class MENU(
    @SerializedName("id")
    val id: String,
    @SerializedName("secondCode")
    val secondCode: String,
    @SerializedName("menuName")
    val menuName: String,
    @SerializedName("linkUrl")
    val linkUrl: String
):Parcelable, Serializable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(secondCode)
        parcel.writeString(menuName)
        parcel.writeString(linkUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR because Android looks up that static field when
     * rebuilding a MENU from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MENU> {
        override fun createFromParcel(parcel: Parcel): MENU {
            return MENU(parcel)
        }

        override fun newArray(size: Int): Array<MENU?> {
            return arrayOfNulls(size)
        }
    }


}
