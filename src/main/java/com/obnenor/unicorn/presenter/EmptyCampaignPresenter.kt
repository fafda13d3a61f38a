/*
 * Presenter that adds nothing beyond the base view attachment and subscription clearing.
 */
package com.obnenor.unicorn.presenter

import com.obnenor.unicorn.contract.BaseView

class EmptyCampaignPresenter: BasePresenter<BaseView>()
