/*
 * Shares one holder among several screen composables that all take the same state, actions, flag,
 * composer and changed mask, and classId chooses which one invoke calls. Both invoke inputs are
 * prepared before the branch. Every branch therefore receives the same ComposerImpl cast and the
 * same adjusted mask, and each returns Unit after its call.
 */
package com.mivizo.feature.catalog

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class `SunsetAppUiKt$$ExternalSyntheticLambda3`(
    sunsetUiState: SunsetUiState,
    sunsetActions: SunsetActions,
    flag: Boolean,
    changed: Int,
    classId: Int
) : (Any?, Any?) -> Any? {
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: SunsetUiState = sunsetUiState
    @JvmField val `f$1`: SunsetActions = sunsetActions
    @JvmField val `f$2`: Boolean = flag
    @JvmField val `f$3`: Int = changed

    override fun invoke(composer: Any?, changed: Any?): Any? {
        val sunsetUiState = `f$0`
        val sunsetActions = `f$1`
        val z = `f$2`
        val composerImpl = composer as ComposerImpl
        // Computed once before the when, so the lowest bit is set for every target: f$3 = 2 is
        // passed as updateChangedFlags(3).
        val iUpdateChangedFlags = AnchoredGroupPath.updateChangedFlags(`f$3` or 1)
        // Ids 0 to 5 map in order to PanelPicker, DetailDialog, LoginScreen, HomeScreen,
        // SettingsScreen and PinDialog.
        when (`$r8$classId`) {
            0 -> {
                SunsetAppUiKt.PanelPicker(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            1 -> {
                SunsetAppUiKt.DetailDialog(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            2 -> {
                SunsetAppUiKt.LoginScreen(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            3 -> {
                SunsetAppUiKt.HomeScreen(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            4 -> {
                SunsetAppUiKt.SettingsScreen(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            5 -> {
                SunsetAppUiKt.PinDialog(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            6 -> {
                SunsetAppUiKt.CategoryChips(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
            else -> {
                SunsetAppUiKt.CategoryChips(sunsetUiState, sunsetActions, z, composerImpl, iUpdateChangedFlags)
                return Unit
            }
        }
    }
}
