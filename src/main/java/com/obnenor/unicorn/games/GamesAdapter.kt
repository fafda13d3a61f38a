/*
 * Builds a list of game categories from the Realm database, limited to the games that the remote
 * config enables and ordered as the config's list placement orders them. Each row shows a
 * background image, two title texts and play progress for its category. Loading starts in
 * onAttachedToRecyclerView, which calls prepareData. The async query listener then calls swapData,
 * which replaces items and triggers a full rebind through onBindViewHolder and bindGameView. The
 * hosting screen reads items through getGameCode to turn a tapped position into that category's
 * theme.
 */
package com.obnenor.unicorn.games

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.Category
import app.model.RealmManager
import app.picture.PictureRepository
import com.obnenor.unicorn.R
import com.obnenor.unicorn.utils.AllowedGames
import com.obnenor.unicorn.utils.ConfigHolder
import kotlinx.android.synthetic.main.li_game.view.*
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt

class GamesAdapter @Inject constructor(
    private val context: Context,
    private val appDataModel: PictureRepository,
    private val gandalfRemoteConfig: ConfigHolder
) : RecyclerView.Adapter<GamesAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until the query first delivers results; swapData replaces
     * the whole list.
     */
    private var items = listOf<Category>()

    inner class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

        // Binds nothing if createGame returns null; for a theme without a mapping, the image and
        // titles keep whatever a recycled row last showed.
        fun bindGameView(game: Category) {
            game.createGame(context, appDataModel)?.apply {
                getBgResId(game)?.also { v.game_image.setImageResource(it) }
                v.btn_play.also { playButton ->

                    val gameSettings = getGameSettings()

                    val total = gameSettings.total
                    val current = gameSettings.completed
                    // Progress is rounded before both uses, so 99.6 counts as complete while 99.4
                    // still shows counts such as "9/10".
                    val percent = gameSettings.progress

                    playButton.setButtonProgress(percent.roundToInt())

                    // Incomplete games keep imgBox visible and show completed/total; a game that
                    // rounds to 100 hides it and shows the upper-cased completed label.
                    if (percent.roundToInt() != 100) {
                        v.imgBox.visibility = View.VISIBLE
                        playButton.title = "$current/$total"
                    } else {
                        v.imgBox.visibility = View.GONE
                        // "completed" button title
                        playButton.title = playButton.resources.getString(2131952064).uppercase(Locale.ROOT)
                    }
                }
                getTextResources(game)?.also {
                    v.title_text.setText(it.first)
                    v.second_title_text.setText(it.second)
                }
            }
        }
    }

    /**
     * Returns null for any theme not listed, and the caller then leaves the image untouched.
     */
    private fun getBgResId(game: Category): Int? {
        return when (game.theme) {
            "cut_the_rope" ->  R.drawable.bg_ctr_250
            "dino" -> R.drawable.bg_dino_250
            "halloween" -> R.drawable.bg_halloween_250
            "christmas" -> R.drawable.bg_christmas
            "school" -> R.drawable.bg_school
            "travel" ->  R.drawable.bg_travel
            "soccer"-> R.drawable.bg_soccer
            else -> null
        }
    }

    /**
     * First and second string ids feed title_text and second_title_text.
     */
    private fun getTextResources(game: Category): Pair<Int, Int>? {
        return when (game.theme) {
            "cut_the_rope" -> Pair(R.string.ctr_first, R.string.ctr_second)
            "dino" -> Pair(R.string.dino_first, R.string.dino_second)
            "halloween" -> Pair(R.string.halloween_first, R.string.halloween_second)
            "christmas" -> Pair(R.string.christmas_first, R.string.christmas_second)
            "school" -> Pair(R.string.school_first, R.string.school_second)
            "travel" -> Pair(R.string.travel_first, R.string.travel_second)
            "soccer" -> Pair(R.string.soccer_first, R.string.soccer_second)
            else -> null
        }
    }

    /**
     * Builds one OR-chained equality query over the enabled codes, then listens for its async
     * results.
     */
    private fun prepareData() {
        RealmManager.realm.use {
            val realmQuery = it.where(Category::class.java)

            gandalfRemoteConfig.enabledGames.sortedForPlace(AllowedGames.PlaceType.LIST)
                .apply {
                    this.forEachIndexed { index, code ->
                        realmQuery.equalTo("code", code.code)

                        // Skipping or() after the last element keeps the chain well formed: three
                        // codes give equalTo, or, equalTo, or, equalTo.
                        if (index < this.size - 1) {
                            realmQuery.or()
                        }
                    }

                    // Runs again on every change to the results and rebuilds the list in config
                    // order, matching on theme. Codes with no matching category are dropped, and a
                    // code repeated in the config adds its category twice. An empty config yields
                    // an empty list.
                    realmQuery.findAllAsync().addChangeListener { games ->
                        val categories = mutableListOf<Category>()

                        this.forEach { details ->
                            games.find { game -> game.theme == details.code }
                                ?.let { category -> categories.add(category) }
                        }

                        swapData(categories)
                    }
                }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun swapData(data: List<Category>) {
        items = data
        notifyDataSetChanged()

    }

    override fun getItemCount() = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Each attach to a RecyclerView starts a fresh query.
        prepareData()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getOrNull leaves the holder unbound if the position is past the current list.
        items.getOrNull(position)?.also {
            holder.bindGameView(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.li_game, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns null for out-of-range positions, which lets the caller ignore taps that no longer
     * map to an item.
     */
    fun getGameCode(position: Int): String? = items.getOrNull(position)?.theme
}
