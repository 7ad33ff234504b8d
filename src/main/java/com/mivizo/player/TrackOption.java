/*
 * Pairs a track group, a position within it, and that entry's info in public final fields.
 */
package com.mivizo.player;

import androidx.media3.common.Tracks;

public final class TrackOption {
    public final Tracks.Group group;
    /**
     * Position inside group; the constructor does no range check.
     */
    public final int index;
    public final TrackInfo info;

    public TrackOption(Tracks.Group group, int index, TrackInfo info) {
        this.group = group;
        this.index = index;
        this.info = info;
    }

    public final TrackInfo getInfo() {
        return info;
    }
}
