/*
 * Calls work in pairs: the first records a start time, and the second prints the milliseconds
 * since then and resets.
 */
package org.ralmevel.libftsp;

public class MeasureClass {

    static private long lastTS = -1;

    static public void measure(String label) {

        if (lastTS == -1) {
            lastTS = System.nanoTime();
        } else {
            // Dividing nanoseconds by 1,000,000 gives milliseconds, so 2,500,000 ns prints 2.50
            // ms.
            double dT = (System.nanoTime() - lastTS) / 1000000.0;
            System.out.println("[" + label + "] " + String.format("%1$,.2f", dT) + " ms.");
            lastTS = -1;
        }

    }


}
