/*
 * Tests how CapacitiveImageReaderTS reads the touch points file. Each line is a bracketed list of
 * x,y pairs, then seconds, nanoseconds and the point count, and every point gets its pair plus the
 * shared timestamps. A count of 0 gives an empty list, and a missing file raises
 * UncheckedIOException. Both tests write a valid kernel frame before constructing the reader.
 */
package org.ralmevel.libftsp.capacitivematrix.capmatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.ralmevel.libftsp.Constants;
import org.ralmevel.libftsp.TestFrames;
import org.ralmevel.libftsp.capacitivematrix.capabspoint.AbsoluteTouchPoint;

public class CapacitiveImageReaderTSTest {

    @Test
    public void readsTheTouchPointsFile() throws Exception {
        // Two points: (120, 340) and (300, 80), both at 1500000000 s and 123456789 ns.
        TestFrames.writeKernelFile(Constants.TOUCHPOINTS_PATH, "[120,340,300,80,1500000000,123456789,2]\n");
        TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, TestFrames.kernelFrame("1500000000", "123456789"));
        CapacitiveImageReaderTS reader = new CapacitiveImageReaderTS();

        List<AbsoluteTouchPoint> points = reader.getAbsoluteTouchPoints();
        assertEquals(2, points.size());
        assertEquals(120, points.get(0).x);
        assertEquals(340, points.get(0).y);
        assertEquals(300, points.get(1).x);
        assertEquals(80, points.get(1).y);
        for (AbsoluteTouchPoint p : points) {
            assertEquals(1500000000L, p.timestamp);
            assertEquals(123456789L, p.nanoTimestamp);
        }

        TestFrames.writeKernelFile(Constants.TOUCHPOINTS_PATH, "[1500000000,123456789,0]");
        assertTrue(reader.getAbsoluteTouchPoints().isEmpty());
    }

    @Test(expected = UncheckedIOException.class)
    public void failsWhenTheTouchPointsFileIsMissing() throws Exception {
        TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, TestFrames.kernelFrame("1500000000", "123456789"));
        Files.deleteIfExists(Paths.get(Constants.TOUCHPOINTS_PATH));
        new CapacitiveImageReaderTS().getAbsoluteTouchPoints();
    }
}
