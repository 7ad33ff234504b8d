package com.mivizo.feature.catalog

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.compose.runtime.MutableState

/** → Callback de red que mantiene actualizado el estado en línea: al perder una red se vuelve a consultar la conectividad. */
class DeviceOnlineCallback(
    private val context: Context,
    private val onlineState: MutableState<Boolean>
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) { onlineState.value = true }
    /**
     * Another network may still be connected, so connectivity is re-checked instead of forcing
     * offline.
     */
    override fun onLost(network: Network) { onlineState.value = online(context) }
}
