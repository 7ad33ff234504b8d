/*
 * Clears the stored last account id in the settings from a coroutine and returns Unit whether the
 * write succeeds or fails. create keeps the value passed in as savedScope, and invoke starts the
 * new copy at label 0, which calls setLastAccountId with null. If that call suspends, the lambda
 * returns and later resumes at label 1, where the outcome is checked and any failure is dropped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class MainViewModelLogoutLambda(
    val viewModel: MainViewModel,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label: Int = 0
    /**
     * The CoroutineScope handed to create, which invokeSuspend casts back at label 0.
     */
    var savedScope: Any? = null

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as MainViewModelLogoutLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val singletons = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                val scope = savedScope as CoroutineScope
                val vmFinal = viewModel
                // Failures of clearing the last account are ignored.
                try {
                    val settings = vmFinal.settings
                    // Stored before the call, so a resume goes straight to the outcome check.
                    label = 1
                    val deleteResult = settings.setLastAccountId(null, this)
                    if (deleteResult === singletons) return singletons
                } catch (e: Throwable) {
                    // The throwable is wrapped by createFailure and the wrapped result is
                    // discarded, which is how the failure gets dropped.
                    createFailure(e)
                }
            }
            1 -> {
                try {
                    result.throwOnFailure()
                } catch (e: Throwable) {
                    createFailure(e)
                }
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return MainViewModelLogoutLambda(
            viewModel = viewModel,
            completion = completion as Continuation<Any?>,
        ).also { it.savedScope = value }
    }
}
