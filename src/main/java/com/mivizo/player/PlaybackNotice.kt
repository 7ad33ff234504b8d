package com.mivizo.player

/** Notices the coordinator asks the screen to show. */
enum class PlaybackNotice {
    /** A multi-panel grid lost a panel to memory pressure. */
    DEVICE_CAPACITY_REDUCED,

    /** The companion audio could not be downloaded. */
    COMPANION_AUDIO_FAILED,
}
