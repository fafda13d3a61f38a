/*
 * Adds one bomb credit on each broadcast, but only while the tool manager reports that no bomb
 * credit is held.
 */
package com.obnenor.unicorn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obnenor.unicorn.boosters.ToolManager
import com.obnenor.unicorn.App
import javax.inject.Inject

class BombCreditRefillReceiver : BroadcastReceiver() {

    @Inject
    lateinit var toolsHelper: ToolManager

    /**
     * The field is taken from the app component at construction, and if the app instance or its
     * component is null it stays unset.
     */
    init {
        App.getInstance()?.appComponent?.toolsHelper?.let { toolsHelper = it }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if (!toolsHelper.hasCredit(ToolManager.Tool.BOMB)) {
            toolsHelper.addCredits(ToolManager.Tool.BOMB, 1, false)
        }

    }
}
