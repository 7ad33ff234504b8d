package com.mivizo.app

// Orientación y barras del sistema según el estado del player. En pantallas
// pequeñas, fuera del player, la app queda en vertical.
internal fun applyWatchingOrientation(
    activity: MainActivity,
    inPlayer: Boolean,
    showPlayer: androidx.compose.runtime.State<Boolean>,
) {
    // Con el player cerrado no queda activo el modo horizontal.
    if (!showPlayer.value) activity.playerLandscape = false
    // Below 600dp smallest width, portrait is forced, but never inside the player.
    val locked = !inPlayer &&
        activity.resources.configuration.smallestScreenWidthDp < 600
    activity.requestedOrientation = when {
        // Player landscape takes priority over the portrait lock, so phones still rotate while
        // watching.
        showPlayer.value && activity.playerLandscape ->
            android.content.pm.ActivityInfo
                .SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        locked -> android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else -> android.content.pm.ActivityInfo.SCREEN_ORIENTATION_USER
    }
    // Viendo: pantalla completa, con barras que reaparecen con un gesto.
    // Al salir del player se devuelven las barras.
    val window = activity.window
    val ctrl = androidx.core.view.WindowInsetsControllerCompat(
        window, window.decorView,
    )
    if (inPlayer) {
        ctrl.systemBarsBehavior =
            androidx.core.view.WindowInsetsControllerCompat
                .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Bars hidden this way reappear briefly on a swipe, then hide again.
        ctrl.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars())
    } else {
        ctrl.show(androidx.core.view.WindowInsetsCompat.Type.systemBars())
    }
}
