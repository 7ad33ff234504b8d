/*
 * Listener that the activity's context-available callback runs to request its component the first
 * time. The injected flag on the activity stops a repeat.
 */
package com.mivizo.app;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

public final class Hilt_MainActivity$1 implements OnContextAvailableListener {
    public final MainActivity mainActivity;

    public Hilt_MainActivity$1(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onContextAvailable(ComponentActivity it) {
        MainActivity mainActivity = this.mainActivity;
        // Inject only once per activity instance
        if (!mainActivity.injected) {
            // The flag is set before the lookup, so a later callback on the same activity skips
            // the lookup.
            mainActivity.injected = true;
            ((MainActivity_GeneratedInjector) mainActivity.generatedComponent()).getClass();
        }
    }
}
