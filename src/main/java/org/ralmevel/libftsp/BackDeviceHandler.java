/*
 * Reads capacitive images from the local kernel through a LocalDeviceHandler and, while sending is
 * on, sends each one as a text line over UDP to a configurable host and port. It also passes each
 * image to an optional listener as a back image. The reader thread calls the anonymous listener
 * for every new image, and that listener reads the current ip, port and sending flag on each call,
 * so the setters take effect from the next image.
 */
package org.ralmevel.libftsp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.FTSPCapImgListener;
import org.ralmevel.libftsp.listeners.LocalCapImgListener;

public class BackDeviceHandler {

    private DatagramSocket ds;
    private FTSPCapImgListener ftspCapImgListener = null;
    private String ip;
    private int port;
    private LocalDeviceHandler localDeviceHandler;
    /**
     * Defaults to true, but startHandler overwrites it with its argument.
     */
    private boolean isSending = true;

    public BackDeviceHandler(String ip, int port) {
        this.ip = ip;
        this.port = port;
        this.localDeviceHandler = new LocalDeviceHandler();
        this.localDeviceHandler.setLocalCapImgListener(new LocalCapImgListener() {
            @Override
            public void onLocalCapImg(CapacitiveImageTS capImg) {
                // The send does not delay the listener call below, because sendLine hands the
                // packet to a thread of its own.
                if (isSending)
                    sendLine(capImg.toString(), BackDeviceHandler.this.ip, BackDeviceHandler.this.port);

                if (ftspCapImgListener != null) {
                    ftspCapImgListener.onNewBackCapacitiveImage(capImg);
                }

            }
        });
    }

    public void setFTSPCapImgListener(FTSPCapImgListener ftspCapImgListener) {
        this.ftspCapImgListener = ftspCapImgListener;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Starts the local reader thread; a second call throws IllegalThreadStateException because a
     * Java Thread can be started only once.
     */
    public void startHandler(boolean sending) {
        this.isSending = sending;
        this.localDeviceHandler.startHandler();
    }

    public void stopHandler() {
        this.localDeviceHandler.stopHandler();
    }

    public void setSendingStatus(boolean isSending) {
        this.isSending = isSending;
    }

    /**
     * Each call starts a new thread; the socket is created on first use and reused by later sends.
     */
    private void sendLine(final String s, final String ip, final int port) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (ds == null) {
                    try {
                        ds = new DatagramSocket();
                    } catch (SocketException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    DatagramPacket dp = new DatagramPacket(s.getBytes(), s.length(), InetAddress.getByName(ip), port);
                    // Broadcast is enabled so the target may also be a broadcast address.
                    ds.setBroadcast(true);
                    ds.send(dp);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(r).start();
    }

}
