/*
 * Carries the state of a suspended LocalSettings$special$$inlined$map$1$2.emit call: on resumption
 * invokeSuspend saves the delivered result and calls emit again with this object, so emit
 * continues from its stored label.
 */
package com.mivizo.app;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocalSettings$special$$inlined$map$11$2$1 extends ContinuationImpl {
    /**
     * Step reached inside emit, kept between suspensions.
     */
    public int label;
    public Object result;
    public final LocalSettings$special$$inlined$map$1$2 collector;

    public LocalSettings$special$$inlined$map$11$2$1(LocalSettings$special$$inlined$map$1$2 collector,
            Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call to emit as a resumption
        label |= Integer.MIN_VALUE;
        return collector.emit(null, this);
    }
}
