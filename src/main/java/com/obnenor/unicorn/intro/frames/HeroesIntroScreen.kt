/*
 * Intro screen using the screen1 title and text with a two-frame animation of heroes1.png then
 * heroes2.png under anim/intro/1.
 */
package com.obnenor.unicorn.intro.frames

import com.obnenor.unicorn.R

class HeroesIntroScreen : IntroScreen() {
    override val titleResId: Int = R.string.screen1_title
    override val descriptionResId: Int = R.string.screen1_text
    override val framePaths: List<String> =
            listOf("anim/intro/1/heroes1.png", "anim/intro/1/heroes2.png")

}
