/*
 * Receives UDP packets on a fixed port and, on its own thread, sorts each packet by length into a
 * side (edge) image or a back image. Both kinds go to an optional capacitive image listener. When
 * a gesture listener is set, side images also feed tap, double tap, slide and squeeze detectors,
 * and each event the event list accepts as new is reported once through that listener. A
 * LocalDeviceHandler reads the device's own kernel images in parallel and reports them as front
 * images. The receiver thread is created with the object, starts on startHandler(true) or
 * setReceivingStatus(true), and stops when interrupt closes the socket.
 */
package org.ralmevel.libftsp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.FTSPCapImgListener;
import org.ralmevel.libftsp.listeners.GestureListener;
import org.ralmevel.libftsp.listeners.LocalCapImgListener;
import org.ralmevel.libftsp.processing.detectors.DoubleTapDetector;
import org.ralmevel.libftsp.processing.detectors.SingleTapDetector;
import org.ralmevel.libftsp.processing.detectors.SlideDetector;
import org.ralmevel.libftsp.processing.detectors.SqueezeDetector;
import org.ralmevel.libftsp.processing.events.DetectorEvent;
import org.ralmevel.libftsp.processing.events.EventList;
import org.ralmevel.libftsp.processing.fingers.SlideRange;
import org.ralmevel.libftsp.processing.fingers.TapRange;

public class FrontDeviceHandler {

    private DatagramSocket socket;
    /**
     * Loop condition of the receiver; volatile because interrupt sets it from another thread.
     */
    private volatile boolean udpThreadRunning = false;
    private FTSPCapImgListener ftspCapImgListener = null;
    private GestureListener gestureListener = null;
    private LocalDeviceHandler localDeviceHandler;
    /**
     * Chooses how side packets are parsed and the size limit that separates them from back images;
     * it is read on every packet, so a change applies to the next one.
     */
    private boolean isSidePlainText = false;
    /**
     * Volatile because the receiver thread reads it while setReceivingStatus may change it from
     * the caller's thread.
     */
    private volatile boolean isReceiving = false;

    public FrontDeviceHandler(int port) throws SocketException {
        // Binding here holds the port, or throws SocketException, as soon as the handler is built,
        // before anything is started.
        this.socket = new DatagramSocket(port);
        this.localDeviceHandler = new LocalDeviceHandler();
        this.localDeviceHandler.setLocalCapImgListener(new LocalCapImgListener() {
            @Override
            public void onLocalCapImg(CapacitiveImageTS capImg) {
                if (ftspCapImgListener != null) {
                    ftspCapImgListener.onNewFrontCapacitiveImage(capImg);
                }
            }
        });
    }

    public void setSideReceiverMode(boolean isSidePlainText) {
        this.isSidePlainText = isSidePlainText;
    }

    public void setFtspCapImgListener(FTSPCapImgListener ftspCapImgListener) {
        this.ftspCapImgListener = ftspCapImgListener;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void startHandler(boolean receiving) {
        this.isReceiving = receiving;
        this.localDeviceHandler.startHandler();
        // With receiving false only local images flow; setReceivingStatus(true) can still start
        // the receiver later.
        if (isReceiving == true)
            receiverThread.start();
    }

    public void stopHandler() {
        // Interrupting the receiver also closes the socket, which makes a blocked receive fail and
        // lets the loop end.
        receiverThread.interrupt();
        this.localDeviceHandler.stopHandler();
    }

    /**
     * Off drops what arrives; on starts the receiver if startHandler did not.
     */
    public void setReceivingStatus(boolean isReceiving) {
        this.isReceiving = isReceiving;
        // The NEW state check keeps the thread from being started twice, which Thread forbids.
        // Turning receiving off again leaves the thread running and only makes it drop packets.
        if (isReceiving == true && receiverThread.getState() == Thread.State.NEW) {
            receiverThread.start();
        }
    }

    private Thread receiverThread = new Thread() {

        // The last side image seen; the double tap detector compares it with the next one.
        private CapacitiveImageSide prevSideImage = null;
        private long[] showingTaps = new long[37];
        private DoubleTapDetector doubleTapDetector = null;
        private SlideDetector slideDetector = null;
        private SingleTapDetector singleTapDetector = null;
        private SqueezeDetector squeezeDetector = null;
        private EventList eventList;

        // Detectors and the event list are built inside run, so their state is held by the
        // receiver thread.
        private void initGestureRecognition() {
            doubleTapDetector = new DoubleTapDetector();
            slideDetector = new SlideDetector();
            singleTapDetector = new SingleTapDetector();
            squeezeDetector = new SqueezeDetector();
            eventList = new EventList();
        }

        // On the first call there is no previous image, so nothing is detected and the image is
        // only stored. Every call ends by saving its image for the next call.
        private void processSideGestures(CapacitiveImageSide capacitiveImageSide) {
            // Detect gestures just if is not the first image
            if (capacitiveImageSide != null && prevSideImage != null) {
                // Double tap recognition

                List<TapRange> doubleTapRanges = this.doubleTapDetector.getTaps(capacitiveImageSide.getAllSensors(), prevSideImage.getAllSensors());

                for (TapRange tr : doubleTapRanges) {
                    DetectorEvent de = new DetectorEvent();
                    de.action = "DOUBLETAP";
                    de.cellStart = tr.start;
                    de.cellEnd = tr.end;
                    de.timestamp = tr.timestamp;

                    // The listener fires only when addIfNew returns true, so repeated detections
                    // that the event list does not accept as new are not reported again.
                    if (eventList.addIfNew(de) == true) {
                        gestureListener.onEdgeDoubleTap(de.cellStart, de.cellEnd);
                    }
                }

                // Single tap recognition
                List<TapRange> tapRanges = this.singleTapDetector.tapDetection(capacitiveImageSide);
                for (TapRange tr : tapRanges) {
                    DetectorEvent de = new DetectorEvent();
                    de.action = "TAP";
                    de.cellStart = tr.start;
                    de.cellEnd = tr.end;
                    de.timestamp = tr.timestamp;
                    if (eventList.addIfNew(de) == true) {
                        gestureListener.onEdgeTap(de.cellStart, de.cellEnd);
                    }
                }

                capacitiveImageSide.getFingers();

                // Slide gestures recognition

                List<SlideRange> slideRanges = slideDetector.slideDetection(capacitiveImageSide);
                for (SlideRange sr : slideRanges) {
                    DetectorEvent de = new DetectorEvent();
                    de.action = "SLIDE";
                    de.cellStart = sr.start;
                    de.cellEnd = sr.end;
                    de.timestamp = sr.timestamp;

                    if (eventList.addIfNew(de) == true) {
                        gestureListener.onEdgeSlide(de.cellStart, de.cellEnd);
                    }

                }

                // Squeeze recognition
                if (squeezeDetector.squeezeDetection(capacitiveImageSide)) {
                    // A squeeze has no cell range, so only its action and the current time go into
                    // the event.
                    DetectorEvent de = new DetectorEvent();
                    de.action = "SQUEEZE";
                    de.timestamp = System.currentTimeMillis();
                    if (eventList.addIfNew(de) == true) {
                        gestureListener.onEdgeSqueeze();
                    }
                }
            }

            // Stored even when no gesture was checked, so the second image has a predecessor.
            prevSideImage = capacitiveImageSide;
        }

        @Override
        public void run() {
            // The buffer size caps each packet; receive truncates longer datagrams to 4096 bytes.
            byte[] lMessage = new byte[Constants.UDP_PACKET_LENGTH];
            udpThreadRunning = true;

            DatagramPacket packet = new DatagramPacket(lMessage, lMessage.length);

            initGestureRecognition();

            while (udpThreadRunning) {
                try {
                    // Blocks until a packet arrives. After interrupt closes the socket this
                    // throws, and the continue returns to the loop test, which now fails.
                    socket.receive(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                // While receiving is off, packets are still taken from the socket, so they are
                // discarded instead of queuing up.
                if (isReceiving == false)
                    continue;
                // Copies only the received bytes, because the buffer may still hold bytes from an
                // earlier, larger packet beyond getLength.
                byte[] lData = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), lData, 0, packet.getLength());
                // Packets no longer than the threshold count as side images. In binary mode a
                // 60-byte packet is a side image and a 150-byte one a back image, while in plain
                // text mode the same 150 bytes are parsed as a side image.
                int dataThreshold = 80;
                if (isSidePlainText)
                    dataThreshold = 200;
                if (lData.length <= dataThreshold) {
                    CapacitiveImageSide capImgSide;
                    if (isSidePlainText) {
                        String line = new String(lData, 0, lData.length);
                        capImgSide = new CapacitiveImageSide(line);
                    } else {
                        capImgSide = new CapacitiveImageSide(lData);
                    }
                    if (ftspCapImgListener != null) {
                        ftspCapImgListener.onNewSideCapacitiveImage(capImgSide);
                    }

                    if (gestureListener != null) {
                        processSideGestures(capImgSide);
                    }

                } else {
                    // We identify this data as the Table image (back)
                    String line = new String(lData, 0, lData.length);
                    CapacitiveImageTS capImgTS = new CapacitiveImageTS(line);
                    if (ftspCapImgListener != null) {
                        ftspCapImgListener.onNewBackCapacitiveImage(capImgTS);
                    }
                }

            }
            // Reached once the loop ends; closing a socket that interrupt already closed has no
            // further effect.
            socket.close();
        }

        @Override
        public void interrupt() {
            super.interrupt();
            udpThreadRunning = false;
            socket.close();
        }
    };
}
