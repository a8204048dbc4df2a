/*
 * Lists names under /WebMark/plugin on external storage for picking a template, showing each
 * without its ".webmark" text. Rows for directories, or for files not ending in ".webmark", are
 * faded and disabled. Tapping an enabled row stores the trimmed name in Alert.type_template, shows
 * it in Alert.choose and calls dismiss on Alert.b.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Alert;

import java.io.File;

public class CustomListAdapterChooseTemplate
extends ArrayAdapter<String> {
	
	private static final String TAG = "coo";
	
	// конструктор
	public CustomListAdapterChooseTemplate(Context context, String[] values) {

		super(context, R.layout.item_custom_choose_template, values);

	}
	
	
	/**
	 * Rewritten on every getView call and used only within that call.
	 */
	private String noTag;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());

		if (convertView == null) {

			rowView = inflater.inflate(R.layout.item_custom_choose_template, parent, false);

			Log.i(TAG, "inflate");

		}
		else {
			Log.i(TAG, "Don't inflate");
		}

		final String word = getItem(position);
		TextView title = rowView.findViewById(R.id.title);
		LinearLayout item = rowView.findViewById(R.id.item);
		
		// Recycled rows may come back faded and disabled, so each bind first restores the enabled
		// state.
		item.setVisibility(View.VISIBLE);
		item.setClickable(true);
		item.setEnabled(true);
		item.setAlpha(1f);
		
		noTag = word;
		
		// "site.webmark" becomes "site", and "my-webmark.webmark" becomes "my-webmark".
		noTag = noTag.replace(".webmark", "");
		
		item.setOnClickListener(new TemplateClickListener(word));
		
		//file template
		
		String path = Environment.getExternalStorageDirectory() + "/WebMark/plugin/" + word;		
		final File templateFile = new File(path);
		if (templateFile.isDirectory()) {		
		    // setOnClickListener above marks the view clickable, so the disabling has to come
		    // after it to hold.
		    item.setClickable(false);
		    item.setEnabled(false);
			item.setAlpha(0.2f);
		}
		
		// A name that exists on disk as neither a file nor a directory fails both checks and stays
		// enabled.
		if (templateFile.isFile() && !templateFile.getName().endsWith(".webmark")) {		
		    item.setClickable(false);
		    item.setEnabled(false);
			item.setAlpha(0.2f);
		}
		
		title.setText(noTag);

		return rowView;

	}

	class TemplateClickListener implements View.OnClickListener {
		private final CustomListAdapterChooseTemplate adapter = CustomListAdapterChooseTemplate.this;
		private final String word;

		@Override
		public void onClick(View v) {
			String noTag = word;
			// replace drops every occurrence, not only a suffix: "a.webmark.bak.webmark" becomes
			// "a.bak".
			noTag = noTag.replace(".webmark", "");
			
			Alert.type_template = noTag;
			Alert.choose.setText(noTag);
			Alert.b.dismiss();				
		}

		public TemplateClickListener(String word) {
			this.word = word;
		}
	}
	
}
