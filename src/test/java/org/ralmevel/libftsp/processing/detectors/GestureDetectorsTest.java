/*
 * Tests the four gesture detectors one at a time by feeding frames in order, since each keeps
 * state between calls. DoubleTapDetector must report a re-touch only inside a time window,
 * measured with real sleeps. SingleTapDetector must report a blob only with no previous blob
 * within 1.5 cells. SlideDetector must report a move across at least three cells, with start and
 * end swapped when moving down. SqueezeDetector must fire on a large range of summed values with
 * more than five large steps.
 */
package org.ralmevel.libftsp.processing.detectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.ralmevel.libftsp.Constants;
import org.ralmevel.libftsp.TestFrames;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.processing.fingers.SlideRange;
import org.ralmevel.libftsp.processing.fingers.TapRange;

public class GestureDetectorsTest {

    private static CapacitiveImageSide side(double seconds, int[] raw) {
        return new CapacitiveImageSide(TestFrames.packet(seconds, raw));
    }

    @Test
    public void doubleTapNeedsTheReTouchWithinItsWindow() throws Exception {
        DoubleTapDetector detector = new DoubleTapDetector();
        // Plain 37-long value arrays indexed like side values, with cells 10 and 11 at 300.
        int[] empty = new int[37];
        int[] touched = new int[37];
        touched[10] = 300;
        touched[11] = 300;

        // Calls alternate argument order. A tap is reported only on a (touched, empty) call that
        // follows an (empty, touched) call by about 100 ms, not at once and not after 300 ms.
        assertTrue(detector.getTaps(touched, empty).isEmpty());
        detector.getTaps(empty, touched);
        // too quick
        assertTrue(detector.getTaps(touched, empty).isEmpty());
        detector.getTaps(empty, touched);
        Thread.sleep(300);
        // too late
        assertTrue(detector.getTaps(touched, empty).isEmpty());
        detector.getTaps(empty, touched);
        Thread.sleep(100);
        List<TapRange> taps = detector.getTaps(touched, empty);
        assertEquals(1, taps.size());
        assertEquals(10, taps.get(0).start);
        assertEquals(11, taps.get(0).end);
    }

    @Test
    public void singleTapIsABlobWithNoPreviousBlobWithinOneAndAHalfCells() {
        // One cell at 4 valued 200, so the blob center is 4.0.
        int[] at4 = TestFrames.readings(200, 4);
        // cells 5 and 6 weighted 150 and 100: center 5.4
        int[] near = TestFrames.readings(100, 5, 6);
        near[Constants.POS_ID_TO_ARRAY_POS[5]] -= 50;
        // cells 5 and 6 weighted 100 and 150: center 5.6
        int[] far = TestFrames.readings(100, 5, 6);
        far[Constants.POS_ID_TO_ARRAY_POS[6]] -= 50;

        SingleTapDetector detector = new SingleTapDetector();
        // A fresh detector reports nothing on its first blob. Near is centered at (5×150 + 6×100)
        // / 250 = 5.4, only 1.4 cells from 4, so it is no tap either.
        assertTrue(detector.tapDetection(new CapacitiveImageSide(at4)).isEmpty());
        assertTrue(detector.tapDetection(new CapacitiveImageSide(near)).isEmpty());

        detector = new SingleTapDetector();
        detector.tapDetection(new CapacitiveImageSide(at4));
        // Far is centered at (5×100 + 6×150) / 250 = 5.6, 1.6 cells from 4, so it is reported as a
        // tap over cells 5 to 6.
        List<TapRange> taps = detector.tapDetection(new CapacitiveImageSide(far));
        assertEquals(1, taps.size());
        assertEquals(5, taps.get(0).start);
        assertEquals(6, taps.get(0).end);
    }

    @Test
    public void slideNeedsThreeCellsAndIsReversedWhenMovingDown() {
        SlideDetector up = new SlideDetector();
        SlideDetector down = new SlideDetector();
        List<SlideRange> upRanges = null;
        List<SlideRange> downRanges = null;
        // step / 2 moves the finger one cell every two frames, one second apart. Up covers cells
        // 3, 3, 4, 4, 5, 5 and down covers 9, 9, 8, 8, 7, 7. Only the sixth frame reports: 3 to 6
        // upward, and 10 to 7 downward with start above end.
        for (int step = 0; step < 6; step++) {
            upRanges = up.slideDetection(side(1 + step, TestFrames.readings(300, 3 + step / 2)));
            downRanges = down.slideDetection(side(1 + step, TestFrames.readings(300, 9 - step / 2)));
            if (step < 5) {
                assertTrue(upRanges.isEmpty());
                assertTrue(downRanges.isEmpty());
            }
        }
        assertEquals(1, upRanges.size());
        assertEquals(3, upRanges.get(0).start);
        assertEquals(6, upRanges.get(0).end);
        assertEquals(1, downRanges.size());
        assertEquals(10, downRanges.get(0).start);
        assertEquals(7, downRanges.get(0).end);
    }

    @Test
    public void squeezeNeedsALargeRangeAndMoreThanFiveLargeSteps() {
        // Positions 1 to 36, so readings(value, all) lowers every cell.
        int[] all = new int[36];
        for (int i = 0; i < 36; i++)
            all[i] = i + 1;
        // sums 1440 and 0: eight frames give six steps before the last
        SqueezeDetector detector = new SqueezeDetector();
        // 36 cells × 40 = 1440 against 0, alternating each frame. The first seven frames return
        // false and the eighth returns true.
        for (int i = 0; i < 7; i++)
            assertFalse(detector.squeezeDetection(new CapacitiveImageSide(TestFrames.packetNow(i % 2 == 0 ? TestFrames.readings(40, all) : TestFrames.readings(0)))));
        assertTrue(detector.squeezeDetection(new CapacitiveImageSide(TestFrames.packetNow(TestFrames.readings(40, all)))));

        // sums 540 and 0: large steps, but a range under 800
        detector = new SqueezeDetector();
        // 36 × 15 = 540, below the 800 range, so twelve alternating frames never report a squeeze.
        for (int i = 0; i < 12; i++)
            assertFalse(detector.squeezeDetection(new CapacitiveImageSide(TestFrames.packetNow(i % 2 == 0 ? TestFrames.readings(15, all) : TestFrames.readings(0)))));
    }
}
