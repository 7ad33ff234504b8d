/*
 * Binds a fixed RequestAsk to onAsk as a no-argument action.
 */
package com.mivizo.feature.catalog

private class RequestAskAction(
    private val onAsk: (RequestAsk) -> Unit,
    private val ask: RequestAsk,
) : () -> Unit {
    public override fun invoke() {
        onAsk(ask)
    }
}
