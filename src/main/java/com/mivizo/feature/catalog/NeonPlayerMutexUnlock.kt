package com.mivizo.feature.catalog

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.MutexImpl

private class NeonPlayerMutexUnlock(
    private val mutex: MutexImpl,
    private val waiter: MutexImpl.CancellableContinuationWithOwner,
) : (Throwable, Unit, CoroutineContext) -> Unit {
    override fun invoke(it: Throwable, element: Unit, This: CoroutineContext) {
        // The owner is stored first because unlock(owner) checks it against the current owner.
        // Unlocking then releases the lock that was handed to this waiter.
        MutexImpl.`owner$volatile$FU`.set(mutex, waiter.owner)
        mutex.unlock(waiter.owner)
    }
}
