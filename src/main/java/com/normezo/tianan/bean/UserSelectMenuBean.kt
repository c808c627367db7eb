/*
 * Carries three menu lists (selected, unselected and must-show) that Gson fills from JSON and that
 * can be passed between Android components as a Parcelable or a Serializable. writeToParcel and
 * the parcel constructor must handle the lists in the same order.
 */
package com.normezo.tianan.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class UserSelectMenuBean(
    @SerializedName("selectedList")
    val selectedList: ArrayList<MENU>,
    @SerializedName("unselectedList")
    val unselectedList: ArrayList<MENU>,
    @SerializedName("mustShowList")
    val mustShowList: ArrayList<MENU>
) : Parcelable, Serializable {
    /**
     * Reads the lists back in the order writeToParcel wrote them, and a null list makes the
     * non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(MENU.CREATOR)!!,
        parcel.createTypedArrayList(MENU.CREATOR)!!,
        parcel.createTypedArrayList(MENU.CREATOR)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(selectedList)
        parcel.writeTypedList(unselectedList)
        parcel.writeTypedList(mustShowList)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserSelectMenuBean> {
        override fun createFromParcel(parcel: Parcel): UserSelectMenuBean {
            return UserSelectMenuBean(parcel)
        }

        override fun newArray(size: Int): Array<UserSelectMenuBean?> {
            return arrayOfNulls(size)
        }
    }
}
