package com.mivizo.feature.catalog

import kotlin.coroutines.CoroutineContext


private class NeonPlayerUndelivered(
    private val onUndelivered: (Any?) -> Unit,
    private val element: Any?,
) : (Throwable, Any?, CoroutineContext) -> Unit {
    /**
     * The Throwable and the value argument are ignored. The element captured at construction is
     * passed on with the context.
     */
    override fun invoke(cause: Throwable, value: Any?, context: CoroutineContext) =
        this.onUndelivered(this.element)
}
