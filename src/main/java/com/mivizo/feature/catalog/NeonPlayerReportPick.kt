/*
 * Turns a picked index into a problem report for the current target, then shows whichever of the
 * two messages matches onReport's result.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.MutableState

internal class NeonPlayerReportPick(
    private val problems: List<ReportProblem>,
    private val target: ReportTarget?,
    private val actions: SunsetActions,
    private val whenTrue: String,
    private val whenFalse: String,
    private val selected: MutableState<String?>,
    private val mode: MutableState<PMode>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        problems.getOrNull(it)?.let { problem ->
            target?.let { targetValue ->
                selected.value = if (actions.onReport(targetValue, problem)) whenTrue else whenFalse
            }
        }
        // The mode closes even when the index is out of range or there is no target.
        mode.value = PMode.NONE
    }
}
