/*
 * Parcelable pairing a BonusType with a count, with value-based equals and hashCode over both
 * fields. The type is parcelled by its enum name and restored with valueOf, followed by the count.
 */
package com.obnenor.unicorn.campaigns.model

import android.os.Parcel
import android.os.Parcelable

import com.obnenor.unicorn.campaigns.model.BonusType

class ProductBonus(val type: BonusType, val count: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is ProductBonus) return false
        if (this === other) return true
        return type == other.type && count == other.count
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + count.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductBonus(type=$type, count=$count)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.type.name)
        parcel.writeInt(count)
    }

    companion object CREATOR : Parcelable.Creator<ProductBonus> {
        override fun createFromParcel(parcel: Parcel): ProductBonus {
            // Type is read before count, mirroring writeToParcel. valueOf throws
            // IllegalArgumentException for a name that matches no BonusType constant.
            return ProductBonus(BonusType.valueOf(parcel.readString()!!), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ProductBonus?> {
            return arrayOfNulls(size)
        }
    }

}
