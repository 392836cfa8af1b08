/*
 * Drives a FrontDeviceHandler by sending UDP datagrams from a local socket to its port, and
 * watches a shared Collector and a gesture listener. setUp deletes the kernel file so only
 * datagrams produce images, then builds a handler on a fresh port; tearDown stops it and closes
 * the sender. The tests fix how packets are classified: 80-byte binary or text lines up to 200
 * bytes are side images, and larger ones are back images. They also check that packets are dropped
 * while receiving is off, and which gestures a scripted sequence of side frames yields.
 */
package org.ralmevel.libftsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.listeners.GestureListener;

public class FrontDeviceHandlerTest {

    private int port;
    private FrontDeviceHandler front;
    private final BackDeviceHandlerTest.Collector images = new BackDeviceHandlerTest.Collector();
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own sender,
     * closed in tearDown.
     */
    private final DatagramSocket sender;

    public FrontDeviceHandlerTest() throws Exception {
        sender = new DatagramSocket();
    }

    @Before
    public void setUp() throws Exception {
        // No kernel file: the front's local reader ends at once.
        Files.deleteIfExists(Paths.get(Constants.CAPMATRIX_PATH));
        port = BackDeviceHandlerTest.freePort();
        front = new FrontDeviceHandler(port);
        front.setFtspCapImgListener(images);
    }

    @After
    public void tearDown() {
        front.stopHandler();
        sender.close();
    }

    /**
     * The 50 ms pause after each datagram spaces the frames in real time. For example, the two
     * empty frames between taps make a release of about 100 ms.
     */
    private void send(byte[] data) throws Exception {
        sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        Thread.sleep(50);
    }

    /**
     * packetNow stamps each packet with the current time, so the time between frames comes from
     * the sleeps in send.
     */
    private void send(int times, int[] raw) throws Exception {
        for (int i = 0; i < times; i++)
            send(TestFrames.packetNow(raw));
    }

    @Test
    public void takesBinarySideImagesAndLargerPacketsAsBackImages() throws Exception {
        front.startHandler(true);
        int[] raw = TestFrames.readings(120, 7);
        // A packet timestamp of 1.5 seconds is reported as 1500, that is, in milliseconds.
        send(TestFrames.packet(1.5, raw));
        CapacitiveImageSide side = images.side.poll(5, TimeUnit.SECONDS);
        assertEquals(1500, side.getTimestamp());
        assertArrayEquals(new CapacitiveImageSide(raw).getAllSensors(), side.getAllSensors());

        // The same packet padded to 81 bytes is larger than a side packet, so it is reported as a
        // back image whose text has 81 characters.
        send(Arrays.copyOf(TestFrames.packet(1.5, raw), 81));
        assertEquals(81, images.back.poll(5, TimeUnit.SECONDS).length());
    }

    @Test
    public void dropsImagesWhileReceivingIsOff() throws Exception {
        front.startHandler(true);
        // Packets that arrive while receiving is off are dropped, not held back. After receiving
        // is turned on again, the first side image seen carries the second packet's 2500 ms
        // timestamp.
        front.setReceivingStatus(false);
        send(TestFrames.packet(1.5, TestFrames.readings(120, 7)));
        assertNull(images.side.poll(300, TimeUnit.MILLISECONDS));
        front.setReceivingStatus(true);
        send(TestFrames.packet(2.5, TestFrames.readings(120, 7)));
        assertEquals(2500, images.side.poll(5, TimeUnit.SECONDS).getTimestamp());
    }

    @Test
    public void takesTextSideImagesUpToTwoHundredBytes() throws Exception {
        front.setSideReceiverMode(true);
        front.startHandler(true);
        int[] raw = TestFrames.readings(120, 30);
        // Text form of the readings: Arrays.toString output with brackets and spaces removed,
        // leaving plain comma-separated values.
        String line = Arrays.toString(raw).replaceAll("[\\[\\] ]", "");
        send(line.getBytes());
        assertArrayEquals(new CapacitiveImageSide(raw).getAllSensors(), images.side.poll(5, TimeUnit.SECONDS).getAllSensors());

        // 201 characters is one past the 200-byte limit for text side images, so this line comes
        // back unchanged as a back image.
        String longLine = TestFrames.kernelFrame("1500000000", "1").substring(0, 201);
        send(longLine.getBytes());
        assertEquals(longLine, images.back.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void reportsEachGestureWithItsCells() throws Exception {
        final List<String> gestures = Collections.synchronizedList(new ArrayList<String>());
        front.setGestureListener(new GestureListener() {
            @Override
            public void onEdgeSlide(int start, int end) {
                gestures.add("slide " + start + " " + end);
            }

            @Override
            public void onEdgeTap(int start, int end) {
                gestures.add("tap " + start + " " + end);
            }

            @Override
            public void onEdgeDoubleTap(int start, int end) {
                gestures.add("doubletap " + start + " " + end);
            }

            @Override
            public void onEdgeSqueeze() {
                gestures.add("squeeze");
            }
        });
        front.startHandler(true);
        // readings(0) with no positions leaves every sensor at base capacitance, meaning no touch;
        // readings(300, 25) lowers only cell 25 by 300.
        int[] empty = TestFrames.readings(0);
        int[] tap = TestFrames.readings(300, 25);

        // A new touch, a release, and a touch again 100 ms later.
        send(2, empty);
        send(1, tap);
        send(2, empty);
        send(1, tap);
        send(3, empty);
        // A finger moving up the left edge, two frames a cell.
        for (int cell = 3; cell <= 7; cell++)
            send(2, TestFrames.readings(300, cell));
        send(3, empty);
        // Every sensor pressed lightly, below the touch threshold, and released, five times.
        int[] pressed = TestFrames.readings(40, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36);
        // Five press-and-release cycles at 40 per cell across all 36 cells. The final assertion
        // expects exactly one squeeze from them.
        for (int i = 0; i < 5; i++) {
            send(1, pressed);
            send(1, empty);
        }
        // Gives the handler time to process the last frames before the list is checked.
        Thread.sleep(300);

        // The tap comes from the first touch, before the double tap.
        assertEquals(gestures.toString(), "tap 25 25", gestures.get(0));
        // The list's text is the assertion message, so a failure shows every gesture seen. The
        // expected slide ends at cell 6, although the finger reached cell 7.
        assertTrue(gestures.toString(), gestures.contains("doubletap 25 25"));
        assertTrue(gestures.toString(), gestures.contains("slide 3 6"));
        assertEquals(gestures.toString(), 1, Collections.frequency(gestures, "squeeze"));
    }
}
