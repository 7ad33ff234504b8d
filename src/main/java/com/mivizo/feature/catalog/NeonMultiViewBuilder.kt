/*
 * Fills a multi-view grid in which each cell with a panel shows its picture and each empty cell
 * shows an add entry. Slot keys and per-cell content go to MultiGrid, and the focus highlight
 * appears only on the focused index while hints are visible.
 */
package com.mivizo.feature.catalog

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.mivizo.player.PlaybackPanel

/**
 * 多开内容：有面板的格子显示画面，空格子显示添加入口。
 */
@Composable
internal fun BoxWithConstraintsScope.NeonMultiViewBuilder(
    cells: List<CellRect>,
    ordered: List<PlaybackPanel?>,
    focus: Int,
    hintVisible: Boolean,
    fitOverride: Boolean,
    canAdd: Boolean,
    limit: Int,
) {
    val width = constraints.maxWidth
    val height = constraints.maxHeight
    // A panel's request key identifies its slot, and empty slots fall back to a position-based
    // key.
    val keys = ordered.mapIndexed { index, panel ->
        panel
            ?.request
            ?.key
            ?: "slot$index"
    }
    MultiGrid(cells, keys, Modifier.fillMaxSize()) { index, rect ->
        val panel = ordered.getOrNull(index)
        if (panel != null) {
            // 格子在屏幕上的实际宽高比
            val ratio = if (width > 0 && height > 0 && rect.h > 0f) {
                // On-screen aspect ratio; for example, a 0.5 × 0.5 cell on 1920 × 1080 gives 960 /
                // 540 ≈ 1.78.
                rect.w * width / (rect.h * height)
            } else {
                0f
            }
            NeonCell(
                panel,
                index == focus && hintVisible,
                ratio > 0f && ratio.isFinite(),
                fitOverride,
            )
        } else {
            NeonAddCell(index == focus && hintVisible, canAdd, limit, index)
        }
    }
}
