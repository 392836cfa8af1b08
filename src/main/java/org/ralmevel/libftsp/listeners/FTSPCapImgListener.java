/*
 * Callback contract for new capacitive images: full images for the back and front, and per-edge
 * readings for the sides.
 */
package org.ralmevel.libftsp.listeners;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageSide;
import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;

public abstract class FTSPCapImgListener {

    public abstract void onNewBackCapacitiveImage(CapacitiveImageTS image);

    public abstract void onNewFrontCapacitiveImage(CapacitiveImageTS image);

    public abstract void onNewSideCapacitiveImage(CapacitiveImageSide sideImage);
}
