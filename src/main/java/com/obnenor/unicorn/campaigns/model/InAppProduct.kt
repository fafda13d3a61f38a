/*
 * Parcelable product holding an id, a consumable flag, a bonus list and an old-price multiplier,
 * with hand-written equals, hashCode and toString over all four fields. writeToParcel writes the
 * fields in a fixed order, with the bonus list as a count followed by each ProductBonus's own
 * fields. CREATOR reads them back in that same order, so the two sides must change together.
 */
package com.obnenor.unicorn.campaigns.model

import android.os.Parcel
import android.os.Parcelable

class InAppProduct(
    val id: String,

    val isConsumable: Boolean,

    val items: List<ProductBonus>,

    private val oldPriceMultiplier: Float

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InAppProduct) return false

        if (id != other.id) return false
        if (isConsumable != other.isConsumable) return false
        if (items != other.items) return false

        return oldPriceMultiplier.compareTo(other.oldPriceMultiplier) == 0
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // The flag contributes 1 or 0 rather than Boolean.hashCode()
        result = 31 * result + (if (isConsumable) 1 else 0)
        result = 31 * result + items.hashCode()
        result = 31 * result + oldPriceMultiplier.hashCode()
        return result
    }

    override fun toString(): String {
        return "InAppProduct(id=$id, isConsumable=$isConsumable, items=$items, oldPriceMultiplier=$oldPriceMultiplier)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeInt((if (isConsumable) 1 else 0))
        // The count goes before the elements so createFromParcel knows how many ProductBonus
        // records to read back.
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel,flags)
        }
        parcel.writeFloat(this.oldPriceMultiplier)
    }

    companion object CREATOR : Parcelable.Creator<InAppProduct> {

        override fun createFromParcel(parcel: Parcel): InAppProduct {
            // Reads must mirror writeToParcel's order: id, flag, list size, bonuses, multiplier. A
            // null id throws here.
            val productId = parcel.readString()!!
            val isConsumable = parcel.readInt() != 0
            val size = parcel.readInt()
            // The list is pre-sized from the written count, and each element is read inline
            // through ProductBonus.CREATOR.
            val bonuses = ArrayList<ProductBonus>(size)
            repeat(size){
                bonuses.add(ProductBonus.CREATOR.createFromParcel(parcel))
            }
            val oldPriceMultiplier = parcel.readFloat()
            return InAppProduct(productId, isConsumable, bonuses, oldPriceMultiplier)
        }

        override fun newArray(size: Int): Array<InAppProduct?> {
            return arrayOfNulls(size)
        }
    }
}
