/*
 * Pushes the state's current preview sound value onto the host each time it is invoked; both kind
 * branches do the same thing.
 */
package com.mivizo.feature.catalog

/** Copies the preview sound setting from [state] to [host]. */
class PreviewSoundSync(
    @JvmField val host: TrailerPreviewHost,
    @JvmField val state: SunsetUiState,
    @JvmField val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val previewSound = state.previewSound
                host.sound = previewSound
            }
            else -> {
                val previewSound = state.previewSound
                host.sound = previewSound
            }
        }
    }
}
