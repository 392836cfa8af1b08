/*
 * Treats as a tap each finger blob on an edge that has no blob with a nearby centre in the
 * previous reading. Each call compares the current blobs against the last stored FingerStore, then
 * stores the current blobs and trims the history to 20 entries. Calls must therefore come in
 * reading order. The first call always returns an empty list.
 */
package org.ralmevel.libftsp.processing.detectors;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.processing.FingerStore;
import org.ralmevel.libftsp.processing.fingers.Blob;
import org.ralmevel.libftsp.processing.fingers.TapRange;

public class SingleTapDetector {

    private List<FingerStore> fingerStoreLists;

    private final int MIN_IMG_THRESHOLD = 5;
    // we say a new blob does not exist if within this distance (center) there exists another one
    private final double MIN_DIST_THRESHOLD = 1.5;

    public SingleTapDetector() {
        super();
        this.fingerStoreLists = new ArrayList<FingerStore>();
    }

    public List<TapRange> tapDetection(CapacitiveImageSide capacitiveImageSide) {
        List<TapRange> taps = new ArrayList<TapRange>();

        // With no history there is nothing to compare against, but the reading is still stored
        // below.
        if (this.fingerStoreLists != null && this.fingerStoreLists.size() > 0) {

            // always compare with the previous list
            FingerStore prevBlobs = this.fingerStoreLists.get(this.fingerStoreLists.size()-1);


            for (Blob cb : capacitiveImageSide.getFingers()) {

                boolean isNewBlob = true;

                for (Blob pb : prevBlobs.fingers) {
                    double dist = Math.abs(cb.center - pb.center);
                    // Example: a previous centre of 10.2 and a current one of 11.5 give a distance
                    // of 1.3, so no tap. A current centre of 11.8 gives 1.6, so it is a tap.
                    if (dist < MIN_DIST_THRESHOLD) {
                        isNewBlob = false;
                    }
                }

                if (isNewBlob) {
                    TapRange tapRange = new TapRange();
                    tapRange.start = cb.start;
                    tapRange.end = cb.end;
                    tapRange.timestamp = capacitiveImageSide.getTimestamp();
                    taps.add(tapRange);


                }
            }
        }

        FingerStore fingerStore = new FingerStore();
        // The blobs are computed again from the same reading for storage.
        fingerStore.fingers = capacitiveImageSide.getFingers();
        fingerStore.timestamp = capacitiveImageSide.getTimestamp();
        this.fingerStoreLists.add(fingerStore);

        // only have a limited list for avoiding memory leak
        if (this.fingerStoreLists.size() > 20) {
            // Drops the oldest entry so that at most 20 readings are kept.
            this.fingerStoreLists.remove(0);
        }



        return taps;

    }
}
