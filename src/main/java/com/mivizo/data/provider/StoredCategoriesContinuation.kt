package com.mivizo.data.provider

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StoredCategoriesContinuation(
    private val repository: SunsetRepository,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The resumed value is kept so that storedCategories can read it when it is re-entered
        // with this continuation.
        this.result = result
        // Sign bit marks a resumed call for the state machine in storedCategories.
        label = label or 0x80000000.toInt()
        return repository.storedCategories(null, this)
    }
}
