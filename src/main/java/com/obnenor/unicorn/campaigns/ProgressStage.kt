package com.obnenor.unicorn.campaigns

/**
 * value holds the lowercase string form; a new stage needs its own unique string.
 */
enum class ProgressStage(val value: String) {
    BUCKET("bucket"),
    BOMB("bomb"),
    START("start"),
    COMPLETED("completed") //означает, что ив завершен
}
