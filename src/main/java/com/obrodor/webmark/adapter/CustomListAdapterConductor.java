/*
 * A list adapter for picking a file: it shows the entries of the folder in
 * ConductorActivity.storage, chooses an icon for each by its extension, and dims and disables
 * files that don't fit the mode in ConductorActivity.type ("image", "imageProject", "webmark" or
 * "video"). getView binds one row into static fields and then calls setReload, which styles
 * whatever row those fields hold, so the fields must be set first. Tapping a folder makes it the
 * new storage path and reloads the list. Tapping a file acts by mode: it copies media into
 * ConductorActivity.pasteFile, sets the project icon in Alert, or unzips a .webmark into a new
 * folder, and then calls setClose.
 */
package com.obrodor.webmark.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrodor.webmark.ConductorActivity;
import com.obrodor.webmark.EditorActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Alert;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.Project;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

public class CustomListAdapterConductor extends ArrayAdapter<String> {

	private static final String TAG = "coo";
	/**
	 * These fields are static, so they hold the row bound most recently by getView in any
	 * instance, and setReload always works on that row.
	 */
	private static File currentFile;
	private static TextView name;
	private static TextView size;
	private static String sizeFolder;
	private static ImageView image;

	private static LinearLayout item;

	public CustomListAdapterConductor(Context context, String[] objects) {
		super(context, R.layout.item_custom_conductor, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View item;		
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// A recycled row is reused without inflating, so every view property set below must be
		// reset on each bind.
		if (convertView == null) {

			item = inflater.inflate(R.layout.item_custom_conductor, parent, false);

			Log.i(TAG,"inflate");

		} else {

			item = convertView;

			Log.i(TAG,"Don't inflate");
		}

		String word = getItem(position);
		name = item.findViewById(R.id.title);
		size = item.findViewById(R.id.size);
		image = item.findViewById(R.id.icon);
		CustomListAdapterConductor.item = item.findViewById(R.id.item);
		// A new ConductorActivity object is made for each row, and the click listener uses it only
		// to call setClose.
		ConductorActivity activity = new ConductorActivity();

		name.setText(word);
		image.setClipToOutline(true);
		// The path joins storage, "/" and the entry name; for example "/sdcard/pics" and "a.png"
		// give "/sdcard/pics/a.png".
		currentFile = new File(ConductorActivity.storage + "/" + word);

		setReload();
		size.setVisibility(View.GONE);

		CustomListAdapterConductor.item.setOnClickListener(new ConductorItemClickListener(word, activity));

		return item;
	}

	/**
	 * The icon, alpha, clickable and enabled state are reset first because a recycled row may
	 * still be dimmed from an earlier file. Later checks override earlier ones, and every
	 * extension test is case-sensitive, so "A.PNG" keeps the generic file icon.
	 */
	private static void setReload() {

		image.setImageResource(R.drawable.img_files);
		item.setAlpha(1.0f);
		item.setClickable(true);
		item.setEnabled(true);

		if (currentFile.isDirectory()) {

			image.setImageResource(R.drawable.img_folder);
		}

		if (currentFile.isFile() && (currentFile.getName().endsWith(".png") || currentFile.getName().endsWith(".jpg"))) {
			
			image.setImageResource(R.drawable.img_images);
		}

		if (currentFile.isFile() && (currentFile.getName().endsWith(".mp4") || currentFile.getName().endsWith(".3gp")|| currentFile.getName().endsWith(".wav"))) {
			
			image.setImageResource(R.drawable.img_videos);
		}

		// In image mode a matching file shows its decoded bitmap as a thumbnail, and any other
		// file is dimmed to 0.2 and disabled. Folders are never dimmed, so the user can still
		// browse.
		if (ConductorActivity.type.equals("image") && currentFile.isFile()) {

			if (currentFile.getName().endsWith(".png") || currentFile.getName().endsWith(".jpg")) {

				if (currentFile.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(currentFile.getAbsolutePath());
					image.setImageBitmap(bitmap);
				}

			} else {

				item.setAlpha(0.2f);
				item.setClickable(false);
				item.setEnabled(false);
			}
		}
		
		if (ConductorActivity.type.equals("imageProject") && currentFile.isFile()) {

			if (currentFile.getName().endsWith(".png") || currentFile.getName().endsWith(".jpg")) {

				if (currentFile.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(currentFile.getAbsolutePath());
					image.setImageBitmap(bitmap);
				}

			} else {

				item.setAlpha(0.2f);
				item.setClickable(false);
				item.setEnabled(false);
			}
		}

		// In webmark mode the icon stays as it is, and every file whose name doesn't end in
		// ".webmark" is disabled.
		if(ConductorActivity.type.equals("webmark") && currentFile.isFile() && !currentFile.getName().endsWith(".webmark")){

			item.setAlpha(0.2f);
			item.setClickable(false);
			item.setEnabled(false);
		}
		
		if (ConductorActivity.type.equals("video") && currentFile.isFile()) {

			if (currentFile.getName().endsWith(".mp4") || currentFile.getName().endsWith(".3gp")|| currentFile.getName().endsWith(".wav")) {
				
				if (currentFile.exists()) {
					
					image.setImageResource(R.drawable.img_videos);
	            }		

			} else {

				item.setAlpha(0.2f);
				item.setClickable(false);
				item.setEnabled(false);
			}
		}
	}

	class ConductorItemClickListener implements View.OnClickListener {

		private final CustomListAdapterConductor adapter = CustomListAdapterConductor.this;
		private final String word;
		private final ConductorActivity activity;

		ConductorItemClickListener (String word, ConductorActivity activity)
		{
			this.word = word;
			this.activity = activity;
		}

		@Override
		public void onClick (View v)
		{
			// The path is resolved against storage at the moment of the tap, not at bind time.
			File file = new File(ConductorActivity.storage + "/" +word);
			
			if (file.isDirectory()) {

				// storage changes before setLoadList so that the rows of the new list resolve
				// against the opened folder.
				ConductorActivity.storage = file.getAbsolutePath();

				ConductorActivity.setLoadList(adapter.getContext(),file.getAbsolutePath());

				setReload();
			}

			if (file.isFile()) {

				if(ConductorActivity.type.equals("image") && (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))){

					try {

						File source = new File(file.getAbsolutePath());
						// pasteFile is joined with no separator; for example "/proj/" and "a.png"
						// give "/proj/a.png".
						File target = new File(ConductorActivity.pasteFile + file.getName());
						// If copy throws, the error is shown instead of the list update and message,
						// and the screen still closes below.
						Project.copy(source, target);

						EditorActivity.setUpdateList(adapter.getContext());

						Data.showMessage(adapter.getContext(), file.getAbsolutePath());

					} catch (IOException e) {

						Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
					}
				}
				
				if (ConductorActivity.type.equals("imageProject") && (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))) {

					// The chosen path goes into Alert.standardIcon, and its bitmap is previewed in
					// Alert.icon.
					Alert.standardIcon = file.getAbsolutePath();

					if (file.exists()) {

						Bitmap bitmap = BitmapFactory.decodeFile((file.getAbsolutePath()));
						Alert.icon.setImageBitmap(bitmap);
					}

					Data.showMessage(adapter.getContext(), file.getAbsolutePath());
				}

				if(ConductorActivity.type.equals("video") && (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gp") || file.getName().endsWith(".wav"))){

					try {

						File source = new File(file.getAbsolutePath());
						File target = new File(ConductorActivity.pasteFile + file.getName());
						Project.copy(source, target);

						EditorActivity.setUpdateList(adapter.getContext());

						Data.showMessage(adapter.getContext(), file.getAbsolutePath());

					} catch (IOException e) {

						Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
					}
				}
                
				if(ConductorActivity.type.equals("webmark")){
					
					// replace removes every ".webmark" in the name; for example "site.webmark"
					// gives the folder "site".
					String webMarkNameFolder = file.getName().replace(".webmark", "");
					
					Data.setCreateFolder(adapter.getContext(), new File(ConductorActivity.pasteFile + webMarkNameFolder));

					// The unzip runs only if the folder exists after setCreateFolder; otherwise
					// the message names the folder.
					if (new File(ConductorActivity.pasteFile + webMarkNameFolder).isDirectory()){
						try {

							Project.unzip(file.getAbsolutePath(), ConductorActivity.pasteFile + webMarkNameFolder);
							Data.showMessage(adapter.getContext(), "Opening project: " + webMarkNameFolder);

						} catch (ZipException e) {

							Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
						}

					}else{
						
						Data.showMessage(adapter.getContext(), "Error, directory created, please delete -> " + webMarkNameFolder);
					}
				}
                  
				// This runs after a tap on any file, whichever branch above ran, including a copy
				// that failed.
				activity.setClose(activity);
			}
		}
	}
}
