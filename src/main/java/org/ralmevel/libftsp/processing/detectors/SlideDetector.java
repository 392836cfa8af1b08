/*
 * Detects slides along an edge from a rolling window of the last 35 readings' finger blobs. Each
 * call stores the current blobs, counts how often a blob centre fell in each of the 37 cells, and
 * keeps the newest timestamp for each cell. It then reports runs of cells hit more than once that
 * span more than two cells, oriented by which end was hit later. The state persists across calls,
 * so readings must be fed in order.
 */
package org.ralmevel.libftsp.processing.detectors;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.processing.FingerStore;
import org.ralmevel.libftsp.processing.fingers.Blob;
import org.ralmevel.libftsp.processing.fingers.SlideRange;

/**
 * Detect any scrolling gestures for the supplied CapacitiveImageSide
 *
 */
public class SlideDetector {

    /**
     * List of finger points that were recorded throughout time
     */
    private List<FingerStore> fingerStoreLists;

    /**
     * Constructor is instantiates with empty lists
     */
    public SlideDetector() {
        super();
        this.fingerStoreLists = new ArrayList<FingerStore>();
    }

    public List<SlideRange> slideDetection(CapacitiveImageSide capacitiveImageSide) {
        FingerStore fingerStore = new FingerStore();
        fingerStore.fingers = capacitiveImageSide.getFingers();
        fingerStore.timestamp = capacitiveImageSide.getTimestamp();
        this.fingerStoreLists.add(fingerStore);

        // only have a limited list for avoiding memory leak
        if (this.fingerStoreLists.size() > 35) {
            this.fingerStoreLists.remove(0);
        }

        int[] heatmap = new int[37];
        long[] timestamps = new long[37];
        for (FingerStore fs : this.fingerStoreLists) {
            for (Blob b : fs.fingers) {
                // Centres outside 0..36 are ignored, and the cast truncates: a centre of 4.7
                // counts in cell 4.
                if (b.center >= 0 && b.center < 37) {
                    heatmap[(int)b.center]++;
                    // Later entries overwrite earlier ones, so each cell holds the newest time it
                    // was hit.
                    timestamps[(int)b.center] = fs.timestamp;
                }
            }
        }

        List<Integer> starts = new ArrayList<Integer>();
        List<Integer> ends = new ArrayList<Integer>();
        List<Integer> direction = new ArrayList<Integer>();
        for (int i = 0; i < 37; i++) {
            // A run of cells hit at least twice; on exit i points one past the run, so the end is
            // exclusive. Example: cells 3..7 give start 3 and end 8.
            if (heatmap[i] > 1) {
                int tempStart = i;
                while (i < 37 && heatmap[i] > 1) {
                    i++;
                }
                starts.add(tempStart);
                ends.add(i);
                // dir is 1 when the run's first cell was hit more recently than its last cell,
                // which means motion toward lower indices.
                int dir = timestamps[tempStart] > timestamps[i-1] ? 1 : 0;
                direction.add(dir);
            }
        }

        List<SlideRange> ranges = new ArrayList<SlideRange>();
        for (int i = 0; i < starts.size(); i++) {

            // Example: start 3 and end 8 span 5 and are reported, while a run of only cells 3 and
            // 4 spans 2 and is not.
            if (Math.abs(ends.get(i) - starts.get(i)) > 2) {
                SlideRange sr = new SlideRange();
                sr.start = starts.get(i);
                sr.end = ends.get(i);

                // After the swap, the range runs from the earlier-hit end toward the later-hit
                // one.
                if (direction.get(i) == 1) {
                    sr.start = ends.get(i);
                    sr.end = starts.get(i);
                }

                // Stamped with the wall clock at detection time, not the reading's own timestamp.
                sr.timestamp = System.currentTimeMillis();
                ranges.add(sr);
            }
        }

        return ranges;
    }

    public class HTuple {
        public int count;
        public long ts;
        public HTuple(int count, long ts) {
            this.count = count;
            this.ts = ts;
        }
    }
}
