/*
 * Holds the resume state for MainViewModel.latestEpisode. Each resume records the value, marks
 * label with the high bit and re-enters latestEpisode with null as the first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import kotlin.coroutines.jvm.internal.ContinuationImpl

class MainViewModelLatestEpisodeContinuation(
    val viewModel: MainViewModel,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Marks the continuation as resumed before re-entering the suspend function.
        label = label or Int.MIN_VALUE
        return viewModel.latestEpisode(null, this)
    }
}
