/*
 * Small working replacement for the colour picker library's dialog, which no registry serves:
 * red, green and blue sliders starting at the given values, a preview of the colour, and a
 * button that hands the colour to the callback.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Each slider change repaints the preview through showColor, and the button packs the three 0 to
 * 255 slider values into one colour with Color.rgb, but only if a callback has been set, and the
 * dialog stays open.
 */
public class ColorPicker extends Dialog {

	private final SeekBar[] sliders = new SeekBar[3];
	private final View preview;
	private final Button select;
	private ColorPickerCallback callback;

	public ColorPicker(Activity activity, int red, int green, int blue) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(activity);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		int[] values = {red, green, blue};
		for (int i = 0; i < sliders.length; i++) {
			sliders[i] = new SeekBar(activity);
			sliders[i].setMax(255);
			sliders[i].setProgress(values[i]);
			sliders[i].setOnSeekBarChangeListener(new SliderListener());
			layout.addView(sliders[i]);
		}
		select = new Button(activity);
		select.setText(android.R.string.ok);
		select.setOnClickListener(new SelectListener());
		layout.addView(select);
		setContentView(layout);
		showColor();
	}

	public void setCallback(ColorPickerCallback callback) {
		this.callback = callback;
	}

	private int getColor() {
		return Color.rgb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress());
	}

	private void showColor() {
		preview.setBackgroundColor(getColor());
	}

	class SliderListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			showColor();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class SelectListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (callback != null) {
				callback.onColorChosen(getColor());
			}
		}
	}
}
