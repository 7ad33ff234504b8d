package com.mivizo.feature.catalog

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex

private class NeonPlayerMutexUnlock(
    private val mutex: Mutex,
    private val owner: Any?,
) : (Throwable, Unit, CoroutineContext) -> Unit {
    override fun invoke(cause: Throwable, value: Unit, context: CoroutineContext) {
        // Unlocking releases the lock that was handed to this waiter's owner.
        mutex.unlock(owner)
    }
}
