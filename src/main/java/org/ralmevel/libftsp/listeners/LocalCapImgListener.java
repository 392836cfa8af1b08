/*
 * Callback contract that receives one capacitive image per call.
 */
package org.ralmevel.libftsp.listeners;

import org.ralmevel.libftsp.capacitivematrix.capmatrix.CapacitiveImageTS;

public abstract class LocalCapImgListener {

	public abstract void onLocalCapImg(CapacitiveImageTS image);

}
