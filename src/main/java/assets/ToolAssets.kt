/*
 * Maps each ToolManager.Tool to fixed asset paths; the frame lists are built anew on each call and
 * numbered from 1.
 */
package assets

import com.obnenor.unicorn.boosters.ToolManager

/**
 * Asset paths of each tool's icon and of the frames its button plays.
 */
object ToolAssets {

    fun iconAsset(tool: ToolManager.Tool): String = when (tool) {
        ToolManager.Tool.BUCKET -> "tools/bucket.png"
        ToolManager.Tool.BOMB -> "tools/bomb.png"
    }

    fun mainAssets(tool: ToolManager.Tool): List<String> = when (tool) {
        ToolManager.Tool.BUCKET -> (1..4).map { "anim/bucket_animation_small_amount/bucket_animation_03_color_shift_one_side$it.png" }
        ToolManager.Tool.BOMB -> (1..4).map { "anim/bombs_animation/bombs_1/bombs_1_$it.png" }
    }

    /**
     * The bomb's second list has 8 frames and every other list has 4; adding a Tool value breaks
     * each when until it gets a branch.
     */
    fun qteAssets(tool: ToolManager.Tool): List<String> = when (tool) {
        ToolManager.Tool.BUCKET -> (1..4).map { "anim/bucket_animation_big_amount/bucket_animation_02_color_shift_handle_$it.png" }
        ToolManager.Tool.BOMB -> (1..8).map { "anim/bombs_animation/bombs_2/bombs_2_$it.png" }
    }
}
