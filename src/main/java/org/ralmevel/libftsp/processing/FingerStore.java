package org.ralmevel.libftsp.processing;

import java.util.List;

import org.ralmevel.libftsp.processing.fingers.Blob;

/**
 * Contains timestamp and the finger blobs for a given set of edge values
 *
 */
public class FingerStore {
    /**
     * Blobs found in one side frame, together with that frame's timestamp.
     */
    public List<Blob> fingers;
    public long timestamp;
}
