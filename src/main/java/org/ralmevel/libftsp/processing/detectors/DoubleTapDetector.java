package org.ralmevel.libftsp.processing.detectors;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.libftsp.processing.fingers.TapRange;

/**
 * Keeps per-cell touch and release times between calls, so one instance must see one continuous
 * stream of frames.
 */
public class DoubleTapDetector {


    private long[] releasedCellTS;
    private long[] touchedCellTS;
    private int[] releasedReappearCount;

    public DoubleTapDetector() {
        this.releasedCellTS = new long[37];
        this.touchedCellTS = new long[37];
        this.releasedReappearCount = new int[37];
    }

    public List<TapRange> getTaps(int[] currentValues, int[] prevValues) {
        boolean[] taps = this.detectTaps(currentValues, prevValues);

        List<TapRange> tapRanges = new ArrayList<TapRange>();

        int start = -1;
        int end = -1;

        // Groups adjacent tapped cells into one range. The outer increment then skips the untapped
        // cell that ended the run.
        for (int i=0; i < 37; i++) {
            if (taps[i]) {
                TapRange tapRange = new TapRange();
                start = i;
                for ( ; i < 37 && taps[i]; i++) {
                    end = i;
                }
                tapRange.start = start;
                tapRange.end = end;
                tapRange.timestamp = System.currentTimeMillis();
                tapRanges.add(tapRange);
            }
        }

        return tapRanges;
    }

    /**
     * Detects taps for a two arrays of sensor values
     * @param currentValues
     * @param prevValues
     * @return one flag per cell, true if the cell was tapped
     */
    public boolean[] detectTaps(int[] currentValues, int[] prevValues) {


        boolean tapped[] = new boolean[37];
        final int THRESHOLD = 50;

        // IF TAPS ARE HAPPENING TOO QUICK, INCREASE THIS
        final int TIME_GAP_MS_MAX = 200;

        // IF TAPS ARE NOT RECOGNIZED, DECREASE THIS
        final int TIME_GAP_MS_MIN = 50;



        /**
         * Adapt the sensitivity by using the value:
         * The weaker the signal, the less sensitivity so that dragging entering the area does
         * not trigger a tap
         */

        for (int i=0; i < currentValues.length; i++) {

            boolean currentTouched = currentValues[i] >= THRESHOLD;
            boolean previouslyTouched = prevValues[i] >= THRESHOLD;
            int addOnMs = 0;

            // weaker signals get a longer minimum gap
            if (230 - currentValues[i] > 0) {
                addOnMs = 230 - currentValues[i];
            }
            int TIME_GAP_MS_MIN_ADAPTED = TIME_GAP_MS_MIN + addOnMs;

            /**
             * Check if cells get touched or released for each sensor value
             */
            if (!previouslyTouched && currentTouched) {
                this.touchedCellTS[i] = System.currentTimeMillis();
            }

            if (previouslyTouched && !currentTouched) {
                this.releasedCellTS[i] = System.currentTimeMillis();
            }

            // the cell is touched now although not touched just now
            if (!previouslyTouched && currentTouched) {
                long dtReleased = System.currentTimeMillis() - this.releasedCellTS[i];
                long dtTouched = System.currentTimeMillis() - this.touchedCellTS[i];

                // if a touch comes before some ms the last cell release and after an min time
                if (dtReleased < TIME_GAP_MS_MAX && dtReleased >= TIME_GAP_MS_MIN_ADAPTED && dtTouched < TIME_GAP_MS_MAX) {
                    this.releasedReappearCount[i]++;

                    // A count of 1 is enough, so every qualifying re-touch is reported at once and
                    // the count resets.
                    if (this.releasedReappearCount[i] >= 1) {
                        tapped[i] = true;
                        this.releasedReappearCount[i] = 0;
                    }

                }
            }


        }

        return tapped;
    }
}
