/*
 * Stores the large-text flag in the view model's settings from a coroutine. invoke makes a new
 * copy via create and runs it from label 0, which launches setLargeText with this lambda as its
 * continuation. A suspended write comes back through label 1, which only inspects the result.
 * Ordinary exceptions from either step go to MainViewModel.fail, and cancellation is rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class MainViewModelLargeTextLambda(
    val viewModel: MainViewModel,
    val enabled: Boolean,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Step counter: 0 means the write has not started and 1 means the coroutine is waiting on it.
     * Other values are rejected.
     */
    var label: Int = 0

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as MainViewModelLargeTextLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        val model = viewModel
        val error = when (label) {
            0 -> {
                result.throwOnFailure()
                try {
                    val settings = model.settings
                    // Advanced before launching the write, so a resume does not issue setLargeText
                    // a second time.
                    label = 1
                    val outcome = (suspend { settings.setLargeText(enabled) }).startCoroutineUninterceptedOrReturn(this)
                    if (outcome === singletons) return singletons
                    return Unit
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    e
                }
            }
            // Resumed after the settings write suspended.
            1 -> try {
                result.throwOnFailure()
                return Unit
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Only an exception caught in one of the branches gets here, because both success paths
        // have already returned Unit.
        model.fail(error)
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MainViewModelLargeTextLambda(viewModel, enabled, completion as Continuation<Any?>)
    }
}
