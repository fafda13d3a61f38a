/*
 * Surface the tool promo presenter drives: supplies product and type, sets title, closes.
 */
package com.obnenor.unicorn.promo

import com.obnenor.unicorn.contract.BaseView
import com.obnenor.unicorn.campaigns.model.InAppProduct

interface ToolInAppView : BaseView {
    fun getProduct(): InAppProduct
    fun getType(): PromoType

    fun setTitle(count: Int)

    fun close()
}
