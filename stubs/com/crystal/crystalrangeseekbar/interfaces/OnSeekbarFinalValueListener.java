// Stands in for the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which is
// not served here: only the members this app uses.
package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Told the value of a CrystalSeekbar when the finger is lifted.
 */
public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
