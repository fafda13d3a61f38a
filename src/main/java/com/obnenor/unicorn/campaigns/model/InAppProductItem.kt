/*
 * Parcelable pair of a context item type and a count, with equality written by hand. The type goes
 * into the parcel as its enum name and is read back with valueOf. Reads must follow the order of
 * writes: first the name, then the count.
 */
package com.obnenor.unicorn.campaigns.model

import android.os.Parcel
import android.os.Parcelable

class InAppProductItem(
    val type: InAppContextItemType,
    val count: Int
) : Parcelable {
    override fun equals(other: Any?) = this === other ||
            other is InAppProductItem && type == other.type && count == other.count

    override fun hashCode() = 31 * type.hashCode() + count

    override fun toString() = "InAppProductItem(type=$type, count=$count)"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InAppProductItem> = ItemCreator()
    }

    class ItemCreator : Parcelable.Creator<InAppProductItem> {
        /**
         * A name that is not in the enum makes valueOf throw, and a null string fails the !!
         * check.
         */
        override fun createFromParcel(parcel: Parcel) =
            InAppProductItem(InAppContextItemType.valueOf(parcel.readString()!!), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<InAppProductItem>(size)
    }
}
