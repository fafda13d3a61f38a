/*
 * Parses order id strings into OrderId; the Purchase extension passes its orderId through the same
 * String parser.
 */
package app.billing2

import com.android.billingclient.api.Purchase

object OrderIdParser {
    @JvmStatic
    fun Purchase.parseOrderIdFromPurchase() = orderId.parseOrderId()

    @JvmStatic
    fun String?.parseOrderId(): OrderId? = try {
        if (this.isNullOrEmpty()) {
            null
        } else {
            val i = lastIndexOf("..")

            val base: String
            val number: Int

            // An id without '..' counts as the first order, so isFirst is true.
            if (i == -1) {
                base = this
                number = 1
            } else {
                base = substring(0, i - 1)
                // The suffix plus two becomes the number, so '..0' gives 2 and isFirst is false; a
                // non-numeric suffix throws, and the catch returns null.
                number = substring(i + 2).toInt() + 2
            }

            OrderId(this, base, number)
        }
    }catch (e: Exception) {
        null
    }
}
