/*
 * Holds the resume state for MainViewModel.languageChosen. On every resume it stores the delivered
 * value, flags label with the high bit and calls languageChosen again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import kotlin.coroutines.jvm.internal.ContinuationImpl

class MainViewModelLanguageChosenContinuation(
    val viewModel: MainViewModel,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Marks the continuation as resumed before re-entering the suspend function.
        label = label or Int.MIN_VALUE
        return viewModel.languageChosen(this)
    }
}
