/*
 * Holds a product id and its list of bonuses so they can travel in a Bundle or Intent as a
 * Parcelable. writeToParcel writes the id, then the bonus count, then each bonus. CREATOR reads
 * these fields back in exactly that order.
 */
package com.obnenor.unicorn.ads.rewarded

import android.os.Parcel
import android.os.Parcelable
import com.obnenor.unicorn.campaigns.model.ProductBonus

data class RewardedProduct(val id: String, val items: List<ProductBonus>): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The count goes before the bonuses so createFromParcel knows how many ProductBonus
        // entries to read back. The write and read order must stay matched.
        dest.writeInt(items.size)
        items.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RewardedProduct> {
            override fun createFromParcel(source: Parcel): RewardedProduct {
                val id = source.readString()
                val size = source.readInt()
                val items = arrayListOf<ProductBonus>()
                repeat(size) {
                    items.add(ProductBonus.CREATOR.createFromParcel(source))
                }
                // readString can return null, and the !! then throws rather than building a
                // product with no id.
                return RewardedProduct(id!!, items)
            }

            override fun newArray(size: Int): Array<RewardedProduct?> {
                return arrayOfNulls(size)
            }
        }
    }
}
