/*
 * Tests LocalDeviceHandler reading the kernel capacitive-matrix file by itself, with a listener
 * that queues each delivered image's text. A frame is delivered once. Rewriting the same frame,
 * writing a three-value frame or writing an empty file delivers nothing, while a frame with a new
 * timestamp is delivered. When the file is missing at start, the handler prints a message to
 * standard error and stops reading, so a frame written afterwards never arrives.
 */
package org.ralmevel.libftsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.LocalCapImgListener;

public class LocalDeviceHandlerTest {

    private final BlockingQueue<String> delivered = new LinkedBlockingQueue<String>();
    private final LocalDeviceHandler handler = new LocalDeviceHandler();

    @Before
    public void setUp() throws Exception {
        // Each test starts with no kernel file; the second test depends on this to reach the
        // no-capacitive-images path.
        Files.deleteIfExists(Paths.get(Constants.CAPMATRIX_PATH));
        handler.setLocalCapImgListener(new LocalCapImgListener() {
            @Override
            public void onLocalCapImg(CapacitiveImageTS image) {
                delivered.add(image.toString());
            }
        });
    }

    @Test
    public void deliversEachNewValidFrameOnce() throws Exception {
        String first = TestFrames.kernelFrame("1500000000", "100000000");
        String second = TestFrames.kernelFrame("1500000000", "200000000");
        TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, first);
        handler.startHandler();
        try {
            assertEquals(first, delivered.poll(5, TimeUnit.SECONDS));
            // Identical content must not be delivered again. The short frame and the empty file
            // are not valid frames and are skipped as well.
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, first);
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, "1500000000,150000000,1,2,3,");
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, "");
            assertNull(delivered.poll(300, TimeUnit.MILLISECONDS));
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, second);
            assertEquals(second, delivered.poll(5, TimeUnit.SECONDS));
            // After the second frame, nothing more arrives while the file is unchanged.
            assertNull(delivered.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            handler.stopHandler();
        }
    }

    @Test
    public void endsWhenTheKernelHasNoCapacitiveImages() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is swapped for an auto-flushing buffer so the handler's message shows up
        // while it runs. The finally block restores the real stream.
        System.setErr(new PrintStream(captured, true));
        try {
            handler.startHandler();
            // Waits up to 50 × 100 ms = 5 s for the first byte on standard error, which marks that
            // the handler has given up.
            for (int i = 0; i < 50 && captured.size() == 0; i++)
                Thread.sleep(100);
            // A frame that appears later is never read: the thread has ended.
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, TestFrames.kernelFrame("1500000000", "100000000"));
            assertNull(delivered.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            System.setErr(err);
            handler.stopHandler();
            Files.deleteIfExists(Paths.get(Constants.CAPMATRIX_PATH));
        }
        // The check runs after standard error is restored, so a failure message goes to the real
        // stream.
        assertTrue(captured.toString().contains("The kernel of this device does not provide capacitive images."));
    }
}
