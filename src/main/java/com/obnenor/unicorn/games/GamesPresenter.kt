/*
 * Holds the injected games adapter so the fragment can reach it.
 */
package com.obnenor.unicorn.games

import com.obnenor.unicorn.contract.BaseView
import app.coloring.BasePresenter
import javax.inject.Inject

class GamesPresenter @Inject constructor(val adapter: GamesAdapter) : BasePresenter<BaseView>()
