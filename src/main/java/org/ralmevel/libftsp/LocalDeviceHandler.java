/*
 * Polls the kernel's capacitive matrix on a background thread and passes each valid image whose
 * timestamp differs from the previous one to a single listener. If the reader cannot be opened,
 * the thread reports this on standard error and ends at once; otherwise it loops until stopHandler
 * interrupts it.
 */
package org.ralmevel.libftsp;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageReaderTS;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.LocalCapImgListener;

public class LocalDeviceHandler {
    private LocalCapImgListener localCapImgListener = null;
    private volatile boolean threadRunning = false;
    /**
     * Set only by the reader thread, to record whether the reader could be created.
     */
    private boolean capImgAvailable = false;

    public void setLocalCapImgListener(LocalCapImgListener localCapImgListener) {
        this.localCapImgListener = localCapImgListener;
    }

    public void startHandler() {
        capImgReaderThread.start();
    }

    public void stopHandler() {
        capImgReaderThread.interrupt();
    }

    private Thread capImgReaderThread = new Thread() {
        // Starts at 0, so the first valid image is reported unless its timestamp is 0.
        private long lastTimestampMs = 0;

        @Override
        public void run() {
            CapacitiveImageReaderTS cmr = null;
            capImgAvailable = true;
            try {
                cmr = new CapacitiveImageReaderTS();
            } catch (FileNotFoundException e) {
                capImgAvailable = false;
                System.err.println("The kernel of this device does not " + "provide capacitive images.");
            }
            // When the reader could not be created the loop never runs, so cmr is never used while
            // null.
            threadRunning = capImgAvailable;
            while (threadRunning) {
                CapacitiveImageTS ci = null;
                try {
                    ci = cmr.getCapacitiveImage();
                } catch (IOException e) {
                    // Read errors are ignored silently
                }

                if (ci != null && ci.isValidMatrix()) {
                    long timestampTs = ci.getTimestamp();
                    // The image is valid; verify its timestamp
                    if (timestampTs != lastTimestampMs) {
                        if (localCapImgListener != null)
                            localCapImgListener.onLocalCapImg(ci);
                        lastTimestampMs = timestampTs;
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();
            // The flag, not the interrupt, ends the loop, since nothing in the loop checks the
            // interrupt status.
            threadRunning = false;
        }
    };
}
