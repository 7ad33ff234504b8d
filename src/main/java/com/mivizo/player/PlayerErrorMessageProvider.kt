package com.mivizo.player

import android.content.Context
import android.util.Pair
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.PlaybackException
import com.mivizo.app.noche.R

/** The text a PlayerView shows for a playback error: the failure and its code. */
class PlayerErrorMessageProvider(private val context: Context) : ErrorMessageProvider<PlaybackException> {
    override fun getErrorMessage(throwable: PlaybackException): Pair<Int, String> =
        Pair.create(
            throwable.errorCode,
            context.getString(R.string.sunset_player_error) + " " +
                context.getString(R.string.sunset_player_error_code, throwable.errorCode),
        )
}
