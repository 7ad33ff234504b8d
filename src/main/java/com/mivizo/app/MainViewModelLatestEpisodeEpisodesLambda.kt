/*
 * Loads content details for one account and catalog item on the IO dispatcher and returns their
 * episodes as the lambda's result. invoke creates a fresh copy and starts it. Label 0 launches the
 * load through SunsetRepositoryDetailsAction, and label 1 takes the loaded value from the resumed
 * Result. Nothing is caught here, so a failed load or a failed resume propagates to whatever
 * awaits the lambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.core.ContentDetails
import com.mivizo.data.provider.SunsetRepositoryDetailsAction
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.JobKt

class MainViewModelLatestEpisodeEpisodesLambda(
    val viewModel: MainViewModel,
    val account: Account,
    val item: CatalogItem,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as MainViewModelLatestEpisodeEpisodesLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        val details: Any?
        when (label) {
            0 -> {
                result.throwOnFailure()
                val repository = viewModel.repository
                // Set before withContext, so the resume after the IO work reads the details from
                // result instead of loading again.
                label = 1
                details = JobKt.withContext(
                    Dispatchers.IO,
                    SunsetRepositoryDetailsAction(repository, account, item, false, null),
                    this,
                )
                if (details === singletons) return singletons
            }
            // Resumed with the loaded details.
            1 -> {
                result.throwOnFailure()
                details = result.getOrNull()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Both branches meet here. The value must be a ContentDetails, and only its episodes leave
        // the lambda.
        return (details as ContentDetails).episodes
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MainViewModelLatestEpisodeEpisodesLambda(viewModel, account, item, completion as Continuation<Any?>)
    }
}
