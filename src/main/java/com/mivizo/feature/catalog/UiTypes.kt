package com.mivizo.feature.catalog

/** The layer the TV shell draws over its sections (NeonShellContent.2.kt). */
enum class NOverlay { NONE, SEARCH, EXIT, LOGOUT, CLEAR, HELP, AVAILABILITY, SOURCES, ADD_SOURCE, KEYBINDS }

/**
 * What the TV player shows over the video. The order is the one NeonPlayerModeKeyHandler
 * branches on by ordinal.
 */
enum class PMode { NONE, MENU, LAYOUT, CHANNEL, FAVORITES, AUDIO, SUBTITLES, SLEEP, REPORT }

/** One entry of the TV player's main menu (NeonPlayer.8.kt builds the list). */
enum class PMainAction {
    LAYOUT, MAKE_BIG, ADD, REMOVE, ONLY, VIDEO_MODE, NEXT, LAST_CHANNEL, AUDIO, SUBTITLES, PICTURE, SLEEP,
    RESTART, REPORT, CLOSE,
}

/** The tabs of the TV settings screen, in the order they are listed. */
enum class SettingsTab { Account, Playback, Content, Screen, Adult, Button, Help, Text }

/** How three multi-view panes share the screen; see [cells]. */
enum class MultiLayout { TopBigBottomTwo, LeftBigRightTwo, EvenRow, BottomBigTopTwo }

/** How the TV player fits the picture into the screen. */
enum class PictureMode { ORIGINAL, ZOOM, STRETCH }

/** A multi-view pane as fractions of the canvas: left, top, width and height. */
data class CellRect(val x: Float, val y: Float, val w: Float, val h: Float)

/** A D-pad direction. */
enum class Dir { UP, DOWN, LEFT, RIGHT }

/** Where a sports event stands against the clock. */
enum class EventMoment { UPCOMING, LIVE, FINISHED }

/** The live list's automatic preview (runLiveAutoPreview). */
object LiveAutoPreview {
    /** What one focus change does: stop the running preview, unmute it again, start a new one. */
    data class Step(val dropCurrent: Boolean, val resume: Boolean, val start: Boolean)
}
