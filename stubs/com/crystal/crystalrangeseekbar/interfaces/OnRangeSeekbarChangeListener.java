// Stands in for the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which is
// not served here: only the members this app uses.
package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Told the selected range of a CrystalRangeSeekbar whenever it changes.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
