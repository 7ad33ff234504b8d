/*
 * Draws a field's hint text as a composable lambda, with the style chosen by the variant captured
 * at construction. Variant 0 draws the hint in the muted color at 14 sp. Variants 1, 2 and 3, and
 * any other value through the else branch, all draw the same hint with the default color and size.
 * Every branch runs the same skip check before drawing, and all of them return Unit.
 */
package com.mivizo.feature.catalog

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.room.RoomDatabaseKt

/** Texto de sugerencia de los campos; la variante 0 lo dibuja atenuado y en 14 sp. */
class `SunsetAppUiKt$SearchField$3`(
    @JvmField val `$hint`: String,
    @JvmField val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * The when covers every Int value through its else branch, so no variant is rejected and each
     * one draws the same hint string.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // When the change flags report nothing changed and the composer is skipping, the
                // group is skipped and the earlier text stays.
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val color = SunsetAppUiKt.Muted
                    val size = RoomDatabaseKt.getSp(14)
                    // This branch passes an explicit color and a 14 sp size in place of the
                    // defaults, and is the only one that does.
                    TextKt.Text__4IGK_g(
                        `$hint`, null, color, size, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 3456, 0, 131058
                    )
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Passing 0L for both color and size leaves the Text defaults in effect.
                    TextKt.Text__4IGK_g(
                        `$hint`, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This branch is the same as variant 1: same hint, default color, default
                    // size.
                    TextKt.Text__4IGK_g(
                        `$hint`, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This branch is also the same as variant 1, drawing the hint with the Text
                    // defaults.
                    TextKt.Text__4IGK_g(
                        `$hint`, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
                return Unit
            }
            else -> {
                val composer = composerArg as ComposerImpl
                if (((changedArg as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Any variant outside 0 to 3 ends up here and is drawn the same way as variant
                    // 1.
                    TextKt.Text__4IGK_g(
                        `$hint`, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 0, 0, 131070
                    )
                }
                return Unit
            }
        }
    }
}
