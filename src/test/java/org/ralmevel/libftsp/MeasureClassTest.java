/*
 * Checks MeasureClass.measure by capturing standard output. The first call with a label prints
 * nothing, the second prints "[read] N.NN ms." with at least the 20 ms slept since the first, and
 * the third prints nothing. The whole output is therefore one matching line.
 */
package org.ralmevel.libftsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MeasureClassTest {

    @Test
    public void printsTheElapsedTimeOnEverySecondCall() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            MeasureClass.measure("read");
            assertEquals("", captured.toString());
            Thread.sleep(20);
            MeasureClass.measure("read");
            MeasureClass.measure("read");
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString().trim();
        assertTrue(printed, printed.matches("\\[read\\] [0-9,]+\\.[0-9]{2} ms\\."));
        // substring(7, length - 4) removes "[read] " (7 characters) and " ms." (4 characters).
        // Grouping commas are dropped before parsing, for example "1,234.50" becomes 1234.50.
        assertTrue(printed, Double.parseDouble(printed.substring(7, printed.length() - 4).replace(",", "")) >= 20);
    }
}
