/*
 * Fetches the EPG list for one catalog item on the IO dispatcher and stores it in the view model's
 * cache under requestKey. The result is kept only if the view model's generation still equals
 * requestGeneration and the current account in the state has the requesting account's id. A load
 * that started before either changed is therefore dropped. A failed load keeps the cached list, or
 * an empty one, with a back-dated timestamp. epgInFlight maps keys to running jobs, and this
 * lambda clears its own entry once it stops running.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import com.mivizo.core.Account
import com.mivizo.core.CatalogItem
import com.mivizo.data.provider.SunsetRepositoryEpgAction
import com.mivizo.feature.catalog.SunsetUiState
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobKt

class MainViewModelLoadEpgJobLambda(
    val viewModel: MainViewModel,
    val account: Account,
    val item: CatalogItem,
    val requestGeneration: Int,
    val requestKey: String,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as MainViewModelLoadEpgJobLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        val model = viewModel
        val mutableState = model.mutableState
        val epgInFlight = model.epgInFlight
        when (label) {
            0 -> result.throwOnFailure()
            1 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // The in-flight entry is released on every exit except a suspension.
        var suspended = false
        try {
            val epg: Any?
            if (label == 0) {
                val repository = model.repository
                // label 1 makes the resumed call read the list from result instead of starting
                // another fetch.
                label = 1
                epg = JobKt.withContext(
                    Dispatchers.IO,
                    SunsetRepositoryEpgAction(repository, account, item, null),
                    this,
                )
                if (epg === singletons) {
                    suspended = true
                    return singletons
                }
            } else {
                result.throwOnFailure()
                epg = result.getOrNull()
            }
            val list = epg as List<*>
            // A stale request writes nothing. For example, if the generation moved from 3 to 4
            // while the fetch ran, the list is discarded.
            if (requestGeneration == model.generation &&
                (mutableState.value as SunsetUiState).account?.id == account.id
            ) {
                model.cacheEpg(requestKey, list, System.currentTimeMillis())
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure keep the current entries but store them as already aged.
            if (requestGeneration == model.generation &&
                (mutableState.value as SunsetUiState).account?.id == account.id
            ) {
                val cached = (mutableState.value as SunsetUiState).epgByKey[requestKey]
                // If now is 1,000,000 ms, the entry is stamped 160,000, which is 840000 ms older
                // than a fresh entry.
                model.cacheEpg(requestKey, cached ?: emptyList(), System.currentTimeMillis() - 840000L)
            }
        } finally {
            // The entry is removed only while it still points at this coroutine's job, so a newer
            // job registered under the same key stays. This also runs when cancellation is
            // rethrown.
            if (!suspended && epgInFlight[requestKey] === context[Job]) {
                epgInFlight.remove(requestKey)
            }
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MainViewModelLoadEpgJobLambda(
            viewModel,
            account,
            item,
            requestGeneration,
            requestKey,
            completion as Continuation<Any?>,
        )
    }
}
