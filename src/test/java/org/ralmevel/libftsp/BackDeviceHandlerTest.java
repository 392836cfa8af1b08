/*
 * Checks end to end that a BackDeviceHandler reads the kernel capacitive-matrix file and reports
 * each frame to its own listener. It also passes the frame over UDP to a FrontDeviceHandler on a
 * loopback port, which reports it as a back image. The front also reports the frame as a front
 * image, since it reads the same kernel file itself. Collector turns listener callbacks into
 * blocking queues so the test can wait with a timeout, and freePort supplies the UDP port. Turning
 * sending off must stop back images reaching the front while everything else keeps arriving.
 */
package org.ralmevel.libftsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.FTSPCapImgListener;

public class BackDeviceHandlerTest {

    /**
     * Collects the images that reach a listener, one queue per kind.
     */
    static class Collector extends FTSPCapImgListener {
        /**
         * Back and front images are kept as their toString text, so the test can compare them with
         * the exact frame string written to the file.
         */
        final BlockingQueue<String> back = new LinkedBlockingQueue<String>();
        final BlockingQueue<String> front = new LinkedBlockingQueue<String>();
        final BlockingQueue<CapacitiveImageSide> side = new LinkedBlockingQueue<CapacitiveImageSide>();

        @Override
        public void onNewBackCapacitiveImage(CapacitiveImageTS image) {
            back.add(image.toString());
        }

        @Override
        public void onNewFrontCapacitiveImage(CapacitiveImageTS image) {
            front.add(image.toString());
        }

        @Override
        public void onNewSideCapacitiveImage(CapacitiveImageSide sideImage) {
            side.add(sideImage);
        }
    }

    /**
     * Binding port 0 makes the system choose a free port. The socket is closed so the handler
     * under test can bind that number.
     */
    static int freePort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    @Test
    public void forwardsEachImageToTheFrontDevice() throws Exception {
        // The two frames differ only in the nanosecond field, so the second counts as a new frame.
        String first = TestFrames.kernelFrame("1500000000", "100000000");
        String second = TestFrames.kernelFrame("1500000000", "200000000");
        TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, first);

        int port = freePort();
        Collector atBack = new Collector();
        Collector atFront = new Collector();
        FrontDeviceHandler front = new FrontDeviceHandler(port);
        front.setFtspCapImgListener(atFront);
        BackDeviceHandler back = new BackDeviceHandler("127.0.0.1", port);
        back.setFTSPCapImgListener(atBack);
        front.startHandler(true);
        back.startHandler(true);
        try {
            assertEquals(first, atBack.back.poll(5, TimeUnit.SECONDS));
            assertEquals(first, atFront.back.poll(5, TimeUnit.SECONDS));
            assertEquals(first, atFront.front.poll(5, TimeUnit.SECONDS));

            // With sending off, the second frame still reaches the back's listener and the front's
            // own local reader. No back image may reach the front within 500 ms.
            back.setSendingStatus(false);
            TestFrames.writeKernelFile(Constants.CAPMATRIX_PATH, second);
            assertEquals(second, atBack.back.poll(5, TimeUnit.SECONDS));
            assertEquals(second, atFront.front.poll(5, TimeUnit.SECONDS));
            assertNull(atFront.back.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            back.stopHandler();
            front.stopHandler();
            // Removing the kernel file keeps later tests from reading this frame.
            Files.deleteIfExists(Paths.get(Constants.CAPMATRIX_PATH));
        }
    }
}
