/*
 * Compose modifier element that ties a FocusRequester to an NLayer through an AttachTrackerNode.
 * create copies both values into a fresh node, and update moves the attach/detach calls from the
 * old pair to the new one.
 */
package com.mivizo.feature.catalog

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.node.ModifierNodeElement

private class AttachTrackerElement(
    val layer: NLayer,
    val fr: FocusRequester,
) : ModifierNodeElement<AttachTrackerNode>() {
    override fun create(): AttachTrackerNode = AttachTrackerNode().also {
        it.layer = layer; it.fr = fr
    }

    override fun update(node: AttachTrackerNode) {
        val oldLayer = node.layer; val oldFr = node.fr
        // The old pair is read before overwriting, so detach hits the old layer first; unattached
        // nodes only store the new values.
        if (layer !== oldLayer || fr !== oldFr) {
            if (node.isAttached) oldLayer.detach(oldFr)
            node.layer = layer; node.fr = fr
            if (node.isAttached) layer.attach(fr)
        }
    }

    /**
     * Compose calls update only when this equality fails.
     */
    override fun equals(other: Any?): Boolean = other is AttachTrackerElement &&
            layer == other.layer && fr == other.fr

    override fun hashCode(): Int = 31 * layer.hashCode() + fr.hashCode()
    override fun toString(): String = "AttachTrackerElement(layer=$layer, fr=$fr)"
}
