/*
 * Turns a remote key press into a multiview grid action and returns whether the key was consumed.
 * Arrows move the selection to the nearest panel in that direction, One to Three pick a panel by
 * position, OK falls back, retries a failed panel or opens the menu, and Menu opens the menu.
 * Selection changes go out through callbacks, while the menu opens by writing the shared
 * gridRouter and pMode states.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.Key
import com.mivizo.player.PlaybackCoordinator
import com.mivizo.player.PlaybackPanel
import kotlin.math.abs

internal class NeonPlayerGridKeys(
    private val panels: List<CellRect>,
    private val selectedIndex: Int,
    private val onSelectedIndex: (Int) -> Unit,
    private val onNoTarget: () -> Unit,
    private val selectedPanel: PlaybackPanel?,
    private val selectedIsFallback: Boolean,
    private val onSelectedFallback: () -> Unit,
    private val coordinator: PlaybackCoordinator,
    private val gridRouter: MutableIntState,
    private val pMode: MutableState<PMode>,
) : (Key) -> Boolean {
    override fun invoke(key: Key): Boolean {
        val direction = when {
            key == Key.DirectionUp -> Dir.UP
            key == Key.DirectionDown -> Dir.DOWN
            key == Key.DirectionLeft -> Dir.LEFT
            key == Key.DirectionRight -> Dir.RIGHT
            else -> null
        }
        val number = when {
            key == Key.One -> 0
            key == Key.Two -> 1
            key == Key.Three -> 2
            else -> null
        }
        val handled = when {
            direction != null -> {
                val source = panels.getOrNull(selectedIndex)
                val target = if (source == null) {
                    null
                } else {
                    // Each other panel is scored by its centre offset along the pressed direction
                    // plus half its offset across it, and the lowest score wins. Example: from
                    // (0,0,100,100) pressing RIGHT, a panel at (100,0,100,100) scores 100 and one
                    // at (100,50,100,100) scores 100 + 0.5 × 50 = 125, so the first is chosen.
                    panels.indices
                        .filter { index -> index != selectedIndex }
                        .map { index ->
                            val candidate = panels[index]
                            // Offsets between the centres of the candidate and the source cell
                            val dx = candidate.w / 2f + candidate.x - (source.w / 2f + source.x)
                            val dy = candidate.h / 2f + candidate.y - (source.h / 2f + source.y)
                            // A positive primary means the candidate lies ahead in the pressed
                            // direction; the filter below drops values of .001 or less, so panels
                            // level with or behind the source are never chosen.
                            val primary = when (direction) {
                                Dir.UP -> -dy
                                Dir.DOWN -> dy
                                Dir.LEFT -> -dx
                                Dir.RIGHT -> dx
                            }
                            val secondary = when (direction) {
                                Dir.UP, Dir.DOWN -> abs(dx)
                                Dir.LEFT, Dir.RIGHT -> abs(dy)
                            }
                            // The result is a nested pair ((index, primary), secondary), which is
                            // why the code below reads it.first.first and it.first.second.
                            index to primary to secondary
                        }
                        .filterNot { it.first.second <= .001f }
                        .filter {
                            // Only panels whose span overlaps the source's by more than .001 on
                            // the cross axis remain, so a panel that is merely diagonal is
                            // skipped.
                            val candidate = panels[it.first.first]
                            when (direction) {
                                Dir.UP, Dir.DOWN ->
                                    candidate.x < source.w + source.x - .001f && candidate.x + candidate.w > source.x + .001f

                                Dir.LEFT, Dir.RIGHT ->
                                    candidate.y < source.h + source.y - .001f && candidate.y + candidate.h > source.y + .001f
                            }
                        }
                        .minByOrNull { it.first.second + .5f * it.second }
                        ?.first?.first
                }
                // The callback is used when there is no selected source or no panel survives the
                // filters.
                if (target == null) {
                    onNoTarget()
                } else {
                    onSelectedIndex(target)
                }
                // An arrow is consumed even when nothing moves.
                true
            }

            number != null -> {
                // A number past the last panel is consumed but changes nothing.
                if (number < panels.size) {
                    onSelectedIndex(number)
                }
                true
            }

            // OK checks the fallback flag first, then a failed panel, and only then opens the
            // menu.
            key.isOk() -> {
                val failedPanel = selectedPanel?.takeIf { it.errorCode != null }
                if (selectedIsFallback) {
                    onSelectedFallback()
                } else if (failedPanel != null) {
                    coordinator.retry(failedPanel.request.key)
                } else {
                    gridRouter.intValue = 0
                    pMode.value = PMode.MENU
                }
                true
            }

            key == Key.Menu -> {
                gridRouter.intValue = 0
                pMode.value = PMode.MENU
                true
            }

            // These keys are consumed with no action here.
            key in setOf(Key.ChannelUp, Key.ChannelDown, Key.MediaPlayPause) -> true
            else -> false
        }
        return handled
    }
}
