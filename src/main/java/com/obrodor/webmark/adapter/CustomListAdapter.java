/*
 * Shows project folder names from /WebMark/projects on external storage, one row each. A row shows
 * the folder's last-modified time, its total size and a favicon if one is present. Rows are
 * recycled through convertView, so every bind sets each view again and attaches fresh listeners
 * holding that row's name. A tap opens EditorActivity with the name, and a long press opens the
 * project menu from Alert.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrodor.webmark.EditorActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Alert;
import com.obrodor.webmark.data.Data;

import java.io.File;
import java.util.Date;

public class CustomListAdapter extends ArrayAdapter<String> {

	private static final String TAG = "coo";

	// конструктор
	public CustomListAdapter(Context context, String[] values) {
		super(context, R.layout.item_custom_project, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Only a null convertView needs inflating; a recycled row already has the layout.
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.item_custom_project, parent, false);
			Log.i(TAG, "inflate");
		}
		else {
			Log.i(TAG, "Don't inflate");
		}
		
		
		final String word = getItem(position);
		TextView textViewItem = rowView.findViewById(R.id.text_view_item_name);
		TextView textViewItemSize = rowView.findViewById(R.id.text_view_item_size);
		ImageView imageViewItem = rowView.findViewById(R.id.image_view_item);	
		TextView textDate = rowView.findViewById(R.id.date);
		LinearLayout item = rowView.findViewById(R.id.item);	
		imageViewItem.setClipToOutline(true);
		// New listeners on each bind, so a recycled row acts on its current project rather than
		// the one it showed before.
		item.setOnClickListener(new OpenEditorClickListener(word));
		
		
		
		item.setOnLongClickListener(new MenuLongClickListener(word));
		
		
		
		// Заполняем TextView
		
		String path = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + getItem(position);
		File file = new File(path);
		// File.lastModified returns 0 for a path that does not exist, so such a row shows the 1970
		// epoch in the default locale's format.
		long created = file.lastModified();
		Date date = new Date(created);
		String today = date.toLocaleString();
		textDate.setText(today);
		
		textViewItem.setText(word);
		
		// Any exception while sizing the folder leaves the row showing "0.00B" instead of crashing
		// the list.
		try {
		String folderPath = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + getItem(position);
		File folder = new File(folderPath);
		textViewItemSize.setText(Data.formatFileSize(Data.folderSize(folder)));
		}
		catch(Exception e) {
			textViewItemSize.setText("0.00B");
		}
	
		String PATH = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + word + "/favicon.ico";
		
		// favicon.ico wins. favicon.png is checked only when no ico file exists. A recycled row
		// first gets the layout's folder image back, for a project with neither file.
		imageViewItem.setImageResource(R.drawable.img_folder);
		if (new File(PATH).isFile()) {
		String filePath = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + word + "/favicon.ico";
		File imgFile = new  File(filePath);
		if (imgFile.exists()) {
			// BitmapFactory.decodeFile returns null for data it cannot decode, and
			// setImageBitmap(null) then leaves the row with no image.
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			
			imageViewItem.setImageBitmap(myBitmap);
		}
		}
		else {
		String filePath = Environment.getExternalStorageDirectory() + "/WebMark/projects/" + word + "/favicon.png";
		File imgFile = new  File(filePath);
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			imageViewItem.setImageBitmap(myBitmap);
		}          
		}
		
		
		return rowView;
	}

	/**
	 * Holds the project name captured when the row was bound.
	 */
	class OpenEditorClickListener implements View.OnClickListener {
		private final CustomListAdapter adapter = CustomListAdapter.this;
		private final String word;

		@Override
		public void onClick(View v) {
			Context context = adapter.getContext();
			Intent intentEditor = new Intent(context, EditorActivity.class);
			// The project name travels under the "name" extra.
			intentEditor.putExtra("name", word);
			adapter.getContext().startActivity(intentEditor);
		}

		public OpenEditorClickListener(String word) {
			this.word = word;
		}
	}

	class MenuLongClickListener implements View.OnLongClickListener {
		private final CustomListAdapter adapter = CustomListAdapter.this;
		private final String word;

		@Override
		public boolean onLongClick(View p1) {
			Alert.setMenuProject(adapter.getContext(), word);
			// True consumes the long press, so on release the click listener does not also open
			// the editor.
			return true;
		}

		public MenuLongClickListener(String word) {
			this.word = word;
		}
	}
}
