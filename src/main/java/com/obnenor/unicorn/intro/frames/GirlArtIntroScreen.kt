/*
 * Intro screen using the screen3 strings and eleven animation frames, girl_art1.png to
 * girl_art11.png under anim/intro/3, in numeric order.
 */
package com.obnenor.unicorn.intro.frames

import com.obnenor.unicorn.R

class GirlArtIntroScreen : IntroScreen() {
    override val titleResId: Int = R.string.screen3_title
    override val descriptionResId: Int = R.string.screen3_text

    override val framePaths: List<String> =
            (1..11).map{"anim/intro/3/girl_art$it.png"}

}
