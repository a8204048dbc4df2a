/*
 * A list adapter for the project file drawer: it shows the entries of the folder in
 * EditorActivity.file_list_type, each with a type icon and with delete and rename buttons. Tapping
 * a folder loads it into EditorActivity.list. Tapping an .html, .css or .js file opens it in
 * EditorActivity.editor with matching highlighting and clears the undo history, and tapping an
 * image opens an app chooser. Delete and rename each open a dialog, and their confirm listeners
 * change the file system and then refresh the list through EditorActivity.setUpdateList. getView
 * binds the row views into instance fields, and setReloadType styles the row those fields hold.
 */
package com.obrodor.webmark.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrodor.webmark.EditorActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.data.Code;
import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.Project;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class CustomListAdapterDirectory extends ArrayAdapter<String> {

	private static final String TAG = "coo";
	/**
	 * These hold the row bound most recently by getView; setReloadType and the folder tap restyle
	 * that row.
	 */
	private TextView name;
	private ImageView image;
	private File file;
	/**
	 * Shared by all listeners: an item tap or delete tap sets it, and a delete dialog reads it on
	 * confirm, so confirm acts on whatever selectedFile holds at that moment.
	 */
	private File selectedFile;
	private LinearLayout item;
	private ImageView delete;
	private ImageView rename;

	public CustomListAdapterDirectory(Context context, String[] objects) {
		super(context, R.layout.item_custom_directory, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final View item;		
		LayoutInflater inflater = LayoutInflater.from(getContext());

		if (convertView == null) {

			item = inflater.inflate(R.layout.item_custom_directory, parent, false);

			Log.i(TAG,"inflate");

		} else {

			item = convertView;

			Log.i(TAG,"Don't inflate");
		}

		String word = getItem(position);
		name = item.findViewById(R.id.title);
		image = item.findViewById(R.id.icon);
		this.item = item.findViewById(R.id.item);
		delete = item.findViewById(R.id.img_delete);
		rename = item.findViewById(R.id.img_rename);

		name.setText(word);
		image.setClipToOutline(true);
		// file_list_type is joined with no separator, so it must end in one; for example "/proj/"
		// and "app.js" give "/proj/app.js".
		file = new File(EditorActivity.file_list_type + word);

		setReloadType();

		this.item.setOnClickListener(new DirectoryItemClickListener(word));

		delete.setOnClickListener(new DeleteClickListener(word));

		rename.setOnClickListener(new RenameClickListener(word));

		return item;
	}

	/**
	 * Each bind resets the icon and makes both buttons visible, because a recycled row may carry
	 * the state of another file. When the checks overlap, later ones override earlier ones, and
	 * the tests are case-sensitive.
	 */
	private void setReloadType(){

		image.setImageResource(R.drawable.ic_type_file);

		if (file.isDirectory()) {

			image.setImageResource(R.drawable.ic_type_folder);
		}

		delete.setVisibility(View.VISIBLE);
		rename.setVisibility(View.VISIBLE);

		if (file.isFile()) {

			String filestring = file.getPath();

			// index.html can be neither deleted nor renamed
			if(file.getName().equals("index.html")){
				delete.setVisibility(View.GONE);
				rename.setVisibility(View.GONE);
			}

			if(filestring.endsWith(".js")){
				image.setImageResource(R.drawable.ic_type_js);
			}

			if(filestring.endsWith(".html")){
				image.setImageResource(R.drawable.ic_type_html);
			}

			if(filestring.endsWith(".css")){
				image.setImageResource(R.drawable.ic_type_css);
			}

			// Images are shown as their own decoded bitmap at full size instead of as a type icon.
			if ((filestring.endsWith(".png") || filestring.endsWith(".jpg")|| filestring.endsWith(".ico"))) {

				if (file.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile((file.getAbsolutePath()));
					image.setImageBitmap(bitmap);
				}		
			}

			if(filestring.endsWith(".mp4") || filestring.endsWith(".3gp")|| filestring.endsWith(".wav")){

				image.setImageResource(R.drawable.ic_type_video);
			}
		}

		// Folders can be deleted but never renamed, because only the rename button is hidden for
		// them.
		if (file.isDirectory()) {

			rename.setVisibility(View.GONE);
		}
	}

	class DirectoryItemClickListener implements View.OnClickListener {

		private final CustomListAdapterDirectory adapter = CustomListAdapterDirectory.this;
		private final String word;

		DirectoryItemClickListener (String word)
		{
			this.word = word;
		}

		@Override
		public void onClick (View v)
		{
			// Each tap sets endTag to the text "null".
			EditorActivity.endTag = "null";

			selectedFile = new File(EditorActivity.file_list_type + word);

			if (selectedFile.isDirectory()) {

				// Once the folder is loaded into the list, setReloadType restyles the row held in
				// the fields.
				EditorActivity.setLoadList(adapter.getContext(), EditorActivity.list, selectedFile);
				setReloadType();

			} else if (selectedFile.isFile()) {

				if (selectedFile.getPath().endsWith(".html") || selectedFile.getPath().endsWith(".js") || selectedFile.getPath().endsWith(".css")) {

					// file_save has to be set before the file is read below, because the read uses
					// that field.
					EditorActivity.file_save = selectedFile.getPath();

					EditorActivity.drawerLayout.closeDrawer(Gravity.START);

					if(selectedFile.getPath().endsWith(".html")){

						EditorActivity.setAdapterEditText(adapter.getContext(), "HTML");
						EditorActivity.editor.setType("HTML");
					}

					if(selectedFile.getPath().endsWith(".css")){

						EditorActivity.setAdapterEditText(adapter.getContext(), "CSS");
						EditorActivity.editor.setType("CSS");	
					}

					if(selectedFile.getPath().endsWith(".js")){

						EditorActivity.setAdapterEditText(adapter.getContext(), "JS");
						EditorActivity.editor.setType("JS");		
					}

					// The file text is loaded with highlighting for the type set just above, and
					// the undo history is cleared so undo can't bring back text from the previous
					// file.
					EditorActivity.editor.setTextHighlighted(Code.setOpenFile(adapter.getContext(), new File(EditorActivity.file_save)));
					EditorActivity.undoRendo.clearHistory();
				}

				if (selectedFile.getPath().endsWith(".jpg") || selectedFile.getPath().endsWith(".png") || selectedFile.getPath().endsWith(".ico")) {

					try {

						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);

						// Any exception thrown while starting the chooser is caught below and
						// shown as a message.
						intent.setDataAndType(Uri.fromFile(selectedFile), "image/*");
						adapter.getContext().startActivity(Intent.createChooser(intent, adapter.getContext().getString(R.string.title_choose_app)));

					} catch (Exception e) {

						Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
					}
				}
			}
		}
	}

	class DeleteClickListener implements View.OnClickListener {

		private final CustomListAdapterDirectory adapter = CustomListAdapterDirectory.this;
		private final String word;

		DeleteClickListener (String word)
		{
			this.word = word;
		}

		@Override
		public void onClick (View v)
		{	
			// selectedFile is set before the dialog opens, and the confirm listener reads it
			// later.
			selectedFile = new File(EditorActivity.file_list_type + word);

			try {

				if (selectedFile.isDirectory()) {

					AlertDialog.Builder alert = new AlertDialog.Builder(adapter.getContext(),Data.setThemeAlert(adapter.getContext()));
					alert.setTitle(R.string.title_delete);
					alert.setMessage(R.string.message_delete_folder);
					alert.setPositiveButton(android.R.string.yes, new DeleteFolderConfirmListener());
					alert.setNegativeButton(android.R.string.no, new DeleteFolderCancelListener());
					alert.show();

				} else {

					AlertDialog.Builder alert = new AlertDialog.Builder(adapter.getContext(),Data.setThemeAlert(adapter.getContext()));
					alert.setTitle(R.string.title_delete);
					alert.setMessage(R.string.message_delete_file);
					alert.setPositiveButton(android.R.string.yes, new DeleteFileConfirmListener());
					alert.setNegativeButton(android.R.string.no, new DeleteFileCancelListener());
					alert.show();

				}

			} catch (Exception e) {

				Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
			}
		}

		class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {

			private final DeleteClickListener listener = DeleteClickListener.this;

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				try {

					// deleteDirectory removes the folder and everything in it. Success means the
					// folder no longer exists; on IOException the list is refreshed and the error
					// is shown.
					FileUtils.deleteDirectory(listener.adapter.selectedFile);

					// The message is shown only if the path is no longer a folder.
					if (!listener.adapter.selectedFile.isDirectory()) {

						EditorActivity.setUpdateList(listener.adapter.getContext());

						Data.showMessage(listener.adapter.getContext(), listener.adapter.getContext().getString(R.string.toast_deleted));
					}

				} catch (IOException e) {

					EditorActivity.setUpdateList(listener.adapter.getContext());

					Data.showMessage(listener.adapter.getContext(), listener.adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
				}
			}
		}

		class DeleteFolderCancelListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}

		class DeleteFileConfirmListener implements DialogInterface.OnClickListener {

			private final DeleteClickListener listener = DeleteClickListener.this;

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				try {

					// File.delete reports failure through its return value and does not throw, so
					// the isFile check decides whether the list refreshes and the deleted message
					// appears; if the file remains, nothing is shown.
					listener.adapter.selectedFile.delete();

					if (!listener.adapter.selectedFile.isFile()) {

						EditorActivity.setUpdateList(listener.adapter.getContext());

						Data.showMessage(listener.adapter.getContext(), listener.adapter.getContext().getString(R.string.toast_deleted));
					}

				} catch (Exception ignored) {}
			}
		}

		class DeleteFileCancelListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}
	}

	class RenameClickListener implements View.OnClickListener {

		private final CustomListAdapterDirectory adapter = CustomListAdapterDirectory.this;
		private final String word;

		RenameClickListener (String word)
		{
			this.word = word;
		}

		@Override
		public void onClick (View v)
		{
			try {

				// The dialog shows the full path of the entry and fills the input with its current
				// name.
				File folder = new File(EditorActivity.file_list_type);
				File target = new File(folder.getAbsolutePath() + "/" + word);

				AlertDialog.Builder alert = new AlertDialog.Builder(adapter.getContext(),Data.setThemeAlert(adapter.getContext()));
				alert.setTitle(adapter.getContext().getString(R.string.title_rename_file));
				alert.setMessage(target.getAbsolutePath());

				final EditText input = new EditText(adapter.getContext());
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				input.setTextSize(15f);
				input.setLayoutParams(llp);
				input.setHint(adapter.getContext().getString(R.string.hint_name));
				input.setText(target.getName());

				try {

					// If setView fails, the error is shown and the dialog still opens without the
					// input.
					alert.setView(input);

				} catch (Exception e) {

					Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
				}

				alert.setPositiveButton(adapter.getContext().getString(android.R.string.ok), new RenameConfirmListener(input, folder, target));
				alert.setNegativeButton(adapter.getContext().getString(android.R.string.cancel), new RenameCancelListener());
				alert.show();

			} catch (Exception e) {

				Data.showMessage(adapter.getContext(), adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
			}
		}

		class RenameConfirmListener implements DialogInterface.OnClickListener {

			private final RenameClickListener listener = RenameClickListener.this;
			private final EditText input;
			private final File folder;
			private final File target;

			RenameConfirmListener(EditText input, File folder, File target)
			{
				this.input = input;
				this.folder = folder;
				this.target = target;
			}

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				// A blank or whitespace-only name does nothing, but the new path uses the text
				// untrimmed, so " a.js" keeps its leading space.
				if (!input.getText().toString().trim().isEmpty()) {

					String edit = folder.getAbsolutePath() + "/" + input.getText().toString();

					try {

						// If rename throws, the error is shown; then the check below still runs
						// and can find the new file.
						Project.rename(target, new File(edit));

					} catch (Exception e) {

						Data.showMessage(listener.adapter.getContext(), listener.adapter.getContext().getString(R.string.toast_error) + " - " + e.getMessage());
					}

					// Success counts only if a file now exists at the new path; only then are the
					// list refreshed and the renamed message shown.
					if (new File(edit).isFile()) {

						EditorActivity.setUpdateList(listener.adapter.getContext());

						Data.showMessage(listener.adapter.getContext(), listener.adapter.getContext().getString(R.string.toast_renamed));
					}
				}					
			}
		}

		class RenameCancelListener implements DialogInterface.OnClickListener {

			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}
	}
}
