/*
 * Flags a squeeze when the summed sensor values of recent edge readings swing widely and jump
 * sharply several times. Each call sums the current reading and scans the stored sums whose
 * timestamps lie within 1300 ms of the wall clock. It then appends the current sum and keeps at
 * most 200. The current sum therefore only counts on later calls.
 */
package org.ralmevel.libftsp.processing.detectors;

import java.util.ArrayList;
import java.util.List;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;

public class SqueezeDetector {
    class SumInfo {
        public double sum;
        public long timestamp;

        public SumInfo(double sum, long timestamp) {
            this.sum = sum;
            this.timestamp = timestamp;
        }
    }

    /**
     * Adds all 37 values; positions without a sensor contribute 0.
     */
    private double sumOfCapacitance(CapacitiveImageSide capacitiveImageSide) {
        double sum = 0;
        for (int i : capacitiveImageSide.getAllSensors()) {
            sum += i;
        }
        return sum;
    }

    private List<SumInfo> lastSums;


    public SqueezeDetector() {
        super();
        lastSums = new ArrayList<SumInfo>();
    }

    public boolean squeezeDetection(CapacitiveImageSide capacitiveImageSide) {

        SumInfo thisSum = new SumInfo(this.sumOfCapacitance(capacitiveImageSide), capacitiveImageSide.getTimestamp());

        boolean squeezed = false;
        // range and large jumps of the capacitance sum within the recent time window
        double max = 0;
        // If no stored sum falls in the window, max - min is negative and the result is false.
        double min = Double.MAX_VALUE;
        int consecIncreaseCount = 0;
        int consecDecreaseCount = 0;
        for (int i = 0; i < lastSums.size(); i++) {
            SumInfo sumInfo = lastSums.get(i);
            // Compares stored reading timestamps directly with System.currentTimeMillis.
            if (Math.abs(System.currentTimeMillis()-sumInfo.timestamp) < 1300) {
                if (sumInfo.sum < min) {
                    min = sumInfo.sum;
                }
                if (sumInfo.sum > max) {
                    max = sumInfo.sum;
                }


                if (i > 0) {
                    // The neighbour at i-1 is used even when it lies outside the window. A
                    // positive diff means the sum dropped, yet it goes to consecIncreaseCount.
                    // Neither count resets between jumps, and only their total is used.
                    double diff = this.lastSums.get(i-1).sum - sumInfo.sum;
                    if (Math.abs(diff) > 200 && diff > 0) {
                        consecIncreaseCount++;
                    }
                    if (Math.abs(diff) > 200 && diff < 0) {
                        consecDecreaseCount++;
                    }
                }
            }
        }


        // Example: in-window sums ranging from 1000 to 1900 (a spread of 900) with six jumps above
        // 200 give true.
        if (max - min > 800 && consecIncreaseCount + consecDecreaseCount > 5) {
            squeezed = true;
        } else {
            squeezed = false;
        }
        lastSums.add(thisSum);


        if (lastSums.size() > 200) {
            lastSums.remove(0); // free up space
        }


        return squeezed;
    }
}
