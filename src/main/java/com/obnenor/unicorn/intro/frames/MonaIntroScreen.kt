/*
 * Intro screen using the screen2 strings and 26 frames, mona1.png to mona26.png in anim/intro/2,
 * in numeric order.
 */
package com.obnenor.unicorn.intro.frames

import com.obnenor.unicorn.R

class MonaIntroScreen : IntroScreen() {
    override val titleResId: Int = R.string.screen2_title
    override val descriptionResId: Int = R.string.screen2_text

    override val framePaths: List<String> =
            (1..26).map{"anim/intro/2/mona$it.png"}

}
