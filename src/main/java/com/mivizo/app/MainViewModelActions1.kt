/*
 * Wraps one-argument MainViewModel calls, and a job completion node, as Function1 values that also
 * carry a member name and JVM signature through FunctionReferenceImpl. The model constructor picks
 * the target by classId and fills in the matching name and signature. The six-argument constructor
 * fixes classId to 3, which forwards to a JobNode receiver. invoke casts its argument to the
 * target's parameter type and always returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.mivizo.app

import com.mivizo.core.CatalogItem
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.JobNode
import kotlinx.coroutines.flow.update

// One-argument function references handed to the UI; `classId` picks the target.
class MainViewModelActions1 private constructor(
    private val classId: Int,
    arity: Int,
    flags: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, flags, owner, receiver, name, signature), Function1<Any?, Any?> {

    /**
     * With classId 3, invoke casts the receiver to JobNode and passes the argument as a nullable
     * Throwable.
     */
    constructor(arity: Int, flags: Int, owner: Class<*>, receiver: Any?, name: String, signature: String) :
        this(3, arity, flags, owner, receiver, name, signature)

    constructor(model: MainViewModel, classId: Int) : this(
        classId,
        1,
        0,
        MainViewModel::class.java,
        model,
        when (classId) {
            1 -> "category"
            2 -> "select"
            else -> "query"
        },
        when (classId) {
            1 -> "category(Ljava/lang/String;)V"
            2 -> "select(Lcom/mivizo/core/CatalogItem;)V"
            else -> "query(Ljava/lang/String;)V"
        },
    )

    override fun invoke(p1: Any?): Any? {
        when (this.classId) {
            0 -> { (this.receiver as MainViewModel).query(p1 as String) }
            // Only this cast allows null; the query and select casts fail on a null argument
            // before the target runs.
            1 -> { (this.receiver as MainViewModel).category(id = p1 as String?) }
            2 -> { (this.receiver as MainViewModel).select(p1 as CatalogItem) }
            // The receiver is a job completion node.
            else -> { (this.receiver as JobNode).invoke(p1 as Throwable?) }
        }
        return Unit
    }
}
