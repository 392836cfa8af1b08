/*
 * Picks a mode from the command line and prints what the chosen handler reports. "front PORT
 * [text]" builds a FrontDeviceHandler on that port and attaches an image printer and a gesture
 * printer. The optional "text" switches its side receiver to text mode. "back IP PORT" builds a
 * BackDeviceHandler aimed at that address and attaches only the image printer. Either handler is
 * started, then the main thread reads standard input until it ends and only then stops the
 * handler. Any other argument shape prints usage and exits with status 2.
 */
import org.ralmevel.libftsp.BackDeviceHandler;
import org.ralmevel.libftsp.FrontDeviceHandler;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;
import org.ralmevel.libftsp.listeners.FTSPCapImgListener;
import org.ralmevel.libftsp.listeners.GestureListener;

/**
 * Starts the front or the back device and prints one line per image or gesture, until standard
 * input ends.
 *
 * java -cp target/classes examples/Example.java front PORT [text]
 * java -cp target/classes examples/Example.java back IP PORT
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // One listener object serves both modes. Each callback prints a kind tag with the image
        // timestamp, or the side image's text form.
        FTSPCapImgListener printer = new FTSPCapImgListener() {
            @Override
            public void onNewBackCapacitiveImage(CapacitiveImageTS image) {
                System.out.println("back " + image.getTimestamp());
            }

            @Override
            public void onNewFrontCapacitiveImage(CapacitiveImageTS image) {
                System.out.println("front " + image.getTimestamp());
            }

            @Override
            public void onNewSideCapacitiveImage(CapacitiveImageSide sideImage) {
                System.out.println("side " + sideImage);
            }
        };

        if (args.length >= 2 && args[0].equals("front")) {
            FrontDeviceHandler front = new FrontDeviceHandler(Integer.parseInt(args[1]));
            // The mode argument is true only when a third argument exists and equals "text";
            // otherwise false is passed.
            front.setSideReceiverMode(args.length > 2 && args[2].equals("text"));
            front.setFtspCapImgListener(printer);
            front.setGestureListener(new GestureListener() {
                @Override
                public void onEdgeSlide(int start, int end) {
                    System.out.println("slide " + start + " " + end);
                }

                @Override
                public void onEdgeTap(int start, int end) {
                    System.out.println("tap " + start + " " + end);
                }

                @Override
                public void onEdgeDoubleTap(int start, int end) {
                    System.out.println("doubletap " + start + " " + end);
                }

                @Override
                public void onEdgeSqueeze() {
                    System.out.println("squeeze");
                }
            });
            front.startHandler(true);
            // Reading and discarding input keeps main alive while the handler runs. read returns
            // -1 only at end of input, which leads to stopHandler.
            while (System.in.read() != -1) {
            }
            front.stopHandler();
        } else if (args.length == 3 && args[0].equals("back")) {
            BackDeviceHandler back = new BackDeviceHandler(args[1], Integer.parseInt(args[2]));
            back.setFTSPCapImgListener(printer);
            back.startHandler(true);
            while (System.in.read() != -1) {
            }
            back.stopHandler();
        } else {
            System.err.println("usage: Example front PORT [text] | Example back IP PORT");
            System.exit(2);
        }
    }
}
