/*
 * Replacement for the colour picker library's callback, which no registry serves.
 */
package com.pes.androidmaterialcolorpickerdialog;

public interface ColorPickerCallback {

	void onColorChosen(int color);
}
