/*
 * Contract for an intro page: string resource ids for its title and description plus the ordered
 * asset paths of its animation frames.
 */
package com.obnenor.unicorn.intro.frames

abstract class IntroScreen {
    abstract val titleResId: Int
    abstract val descriptionResId: Int
    abstract val framePaths: List<String>
}
