/*
 * Wraps an upstream Flow: collecting it sends each upstream value through a
 * LocalSettings$special$$inlined$map$1$2 made from the caller's collector, the settings and a
 * clamped classId.
 */
package com.mivizo.app;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class LocalSettings$special$$inlined$map$1 implements Flow {
    public final int classId;
    public final Flow flow;
    public final LocalSettings settings;

    public LocalSettings$special$$inlined$map$1(Flow flow, LocalSettings settings, int classId) {
        this.classId = classId;
        this.flow = flow;
        this.settings = settings;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Ids outside 0..11 use the last mapping
        int id = (classId >= 0 && classId <= 11) ? classId : 12;
        // Example: a classId of 5 stays 5, while -1 and 20 both become 12.
        Object result = flow.collect(new LocalSettings$special$$inlined$map$1$2(collector, settings, id), continuation);
        // The suspension marker must pass back unchanged so the caller resumes later; any other
        // return means collection ended, and Unit is returned.
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
    }
}
