/*
 * Static helpers that build the app's dialogs and bottom sheets: permission, template download,
 * license and error alerts, plus the per-project menu and the new-project sheet. Each click
 * handler is a small nested listener class that gets the Context, names and dialogs it needs
 * through its constructor. The new-project flow keeps its views and choices in static fields,
 * including type_template, standardIcon, choose, name and b. setAddProject fills those fields, and
 * the create, clear and template listeners later read and reset them, so they always act on the
 * most recently shown sheet.
 */
package com.obrodor.webmark.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrodor.webmark.ConductorActivity;
import com.obrodor.webmark.EditorActivity;
import com.obrodor.webmark.R;
import com.obrodor.webmark.ShopActivity;
import com.obrodor.webmark.adapter.CustomListAdapterChooseTemplate;
import com.obrodor.webmark.fragment.HubMyFragment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class Alert {
	/**
	 * Empty means no template chosen; the add-project label and the clear button in the template
	 * list both check for this. Creating a project or pressing clear resets it.
	 */
	public static String type_template = "";
	/**
	 * Assigned each time setAddProject inflates its sheet; the create and clear listeners rewrite
	 * its text afterwards.
	 */
	public static TextView choose;
	public static ImageView icon;
	/**
	 * The template-list sheet from the latest setChooseTemplate call; ClearTemplateListener
	 * dismisses this instance.
	 */
	public static BottomSheetDialog b;
	// icon project default
	public static String standardIcon = Environment
			.getExternalStorageDirectory()
			+ "/Android/data/com.obrodor.webmark/files/ic_standart.png";

	/**
	 * nameReq is used as the intent action, not as a permission name. The listener opens that
	 * screen for this app's package and reports back through onActivityResult with
	 * resultPermission as the request code.
	 */
	public static void setRequestPermission(Activity act, String message,
			final String nameReq, final int resultPermission) {
		AlertDialog.Builder alert = new AlertDialog.Builder(act,
				Data.setThemeAlert(act));
		alert.setTitle(act.getString(R.string.title_request_permission))
				.setMessage(message).setCancelable(true)
				.setNegativeButton(act.getString(R.string.action_settings),
						new PermissionSettingsListener(act, nameReq,
								resultPermission));
		alert.create().show();
	}
	static class PermissionSettingsListener implements
			DialogInterface.OnClickListener {
		private final Activity activity;
		private final String permissionName;
		private final int request;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The "package:<this app>" URI points the opened screen at this application.
			Intent i = new Intent(permissionName, Uri.fromParts("package",
					activity.getPackageName(), null));
			activity.startActivityForResult(i, request);
		}

		PermissionSettingsListener(Activity activity, String permissionName, int request) {
			this.activity = activity;
			this.permissionName = permissionName;
			this.request = request;
		}
	}
	/**
	 * act supplies the theme and strings, while context is passed to the download listener. The
	 * download sits on the negative button and cancel on the positive one.
	 */
	public static void setDownloadindStandartArchive(Activity act,
			final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(act,
				Data.setThemeAlert(act));
		alert.setTitle(act.getString(R.string.title_additional_data))
				.setMessage(
						act.getString(R.string.message_downloading_standart_archive))
				.setCancelable(true)
				.setNegativeButton(act.getString(R.string.action_loadings),
						new StandardArchiveDownloadListener(context))
				.setPositiveButton(act.getString(android.R.string.cancel),
						new NoOpClickListener());
		alert.create().show();
	}
	static class StandardArchiveDownloadListener implements DialogInterface.OnClickListener {
		private final Context context;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The archive is saved into WebMark/plugin, the folder whose file names
			// setChooseTemplate lists as templates.
			Project.setFileDownload(
					context,
					Environment.getExternalStorageDirectory()
							+ "/WebMark/plugin/" + "Standart.webmark",
					"https://downloads.example/Template/Standart.webmark");
		}

		StandardArchiveDownloadListener(Context context) {
			this.context = context;
		}
	}
	static class NoOpClickListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}
	/**
	 * The only button starts the license activity; dismissing the dialog does nothing else.
	 */
	public static void setLicenseBuyAlert(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context,
				Data.setThemeAlert(context));
		alert.setTitle(context.getString(R.string.title_license))
				.setMessage(context.getString(R.string.message_license_alert))
				.setCancelable(true)
				.setNegativeButton(
						context.getString(R.string.action_buy_license),
						new LicenseBuyListener(context));
		alert.create().show();
	}
	static class LicenseBuyListener implements DialogInterface.OnClickListener {
		private final Context context;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent i;
			try {
				// The activity class is looked up by name at runtime. If it is absent, the click
				// throws NoClassDefFoundError instead of opening a screen.
				i = new Intent(context, Class
						.forName("com.obrodor.webmark.LicenseBuyActivity"));
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			context.startActivity(i);
		}

		LicenseBuyListener(Context context) {
			this.context = context;
		}
	}
	/**
	 * The title comes from a framework string resource and the body is the caller's message. OK
	 * only closes the dialog.
	 */
	public static void setError(Activity act, final String message) {
		AlertDialog.Builder alertError = new AlertDialog.Builder(act,
				Data.setThemeAlert(act));
		alertError
				.setTitle(
						act.getString(android.R.string.VideoView_error_text_unknown))
				.setMessage(message)
				.setCancelable(true)
				.setNegativeButton(
						act.getString(android.R.string.ok),
						new ErrorDismissListener());
		alertError.create().show();
	}
	static class ErrorDismissListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}
	/**
	 * Opens the bottom-sheet menu for one project under WebMark/projects/<nameProject>, showing
	 * its icon and total size with open, export and delete actions.
	 */
	public static void setMenuProject(final Context context,
			final String nameProject) {
		final BottomSheetDialog bsd = new BottomSheetDialog(context,
				R.style.BottomSheetDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_project_menu, null);
		bsd.setContentView(view);// end style BottomSheet
		TextView name = view.findViewById(R.id.name);
		TextView size = view.findViewById(R.id.size);
		ImageView icon = view.findViewById(R.id.icon);
		LinearLayout delete = view.findViewById(R.id.lin_delete);
		LinearLayout edit = view.findViewById(R.id.lin_export);
		LinearLayout open = view.findViewById(R.id.open_project);
		icon.setClipToOutline(true);
		name.setText(nameProject);
		final File deleteFile = new File(
				Environment.getExternalStorageDirectory() + "/WebMark/"
						+ "projects/" + nameProject);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/WebMark/" + "projects/" + nameProject + "/favicon.ico");
		// favicon.ico is used when it is a regular file; otherwise favicon.png is tried. If
		// neither exists, the layout's own image stays.
		if (file.isFile()) {
			File ic = new File(Environment.getExternalStorageDirectory()
					+ "/WebMark/" + "projects/" + nameProject + "/favicon.ico");
			if (ic.exists()) {
				Bitmap myBitmap = BitmapFactory
						.decodeFile(ic.getAbsolutePath());
				icon.setImageBitmap(myBitmap);
			}
		} else {
			File ic = new File(Environment.getExternalStorageDirectory()
					+ "/WebMark/" + "projects/" + nameProject + "/favicon.png");
			if (ic.exists()) {
				Bitmap myBitmap = BitmapFactory
						.decodeFile(ic.getAbsolutePath());
				icon.setImageBitmap(myBitmap);
			}
		}
		// Any failure while measuring the folder shows the literal text "error" instead of a size.
		try {
			size.setText(Data.formatFileSize(Data.folderSize(new File(
					Environment.getExternalStorageDirectory() + "/WebMark/"
							+ "projects/" + nameProject))));
		} catch (Exception e) {
			size.setText("error");
		}
		open.setOnClickListener(new OpenEditorListener(context, nameProject));
		edit.setOnClickListener(new ExportProjectListener(nameProject, context));
		delete.setOnClickListener(new DeleteProjectListener(context,
				deleteFile, bsd));
		bsd.show();
	}
	static class OpenEditorListener implements View.OnClickListener {
		private final Context context;
		private final String nameProject;

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, EditorActivity.class);
			i.putExtra("name", nameProject);
			context.startActivity(i);
		}

		OpenEditorListener(Context context, String nameProject) {
			this.context = context;
			this.nameProject = nameProject;
		}
	}
	static class ExportProjectListener implements View.OnClickListener {
		private final String nameProject;
		private final Context context;

		@Override
		public void onClick(View v) {
			// Worked example: project "site" is packed from WebMark/projects/site into
			// WebMark/export/site.webmark; the ".webmark" suffix is added only at the pack call
			// and in the toast.
			File toZip = new File(Environment.getExternalStorageDirectory()
					+ "/WebMark/" + "projects/" + nameProject);
			final File zipFile = new File(Environment
					.getExternalStorageDirectory()
					+ "/WebMark/"
					+ "export/"
					+ nameProject);
			try {
				Project.pack(toZip, zipFile.getPath() + ".webmark");
				Data.showMessage(
						context,
						context.getString(R.string.toast_export_project_true) + " "
								+ zipFile.getAbsolutePath() + ".webmark");
			} catch (IOException e) {
				Data.showMessage(context, context.getString(R.string.toast_error) + " - " + e.getMessage());
			}
		}

		ExportProjectListener(String nameProject, Context context) {
			this.nameProject = nameProject;
			this.context = context;
		}
	}
	/**
	 * Asks for confirmation first; only the positive button deletes.
	 */
	static class DeleteProjectListener implements View.OnClickListener {
		private final Context context;
		private final File deleteFile;
		private final BottomSheetDialog bsd;

		@Override
		public void onClick(View v) {
			AlertDialog.Builder Ask = new AlertDialog.Builder(context,
					Data.setThemeAlert(context));
			Ask.setTitle(R.string.title_delete).setMessage(
					R.string.message_delete_project);
			Ask.setPositiveButton(android.R.string.yes,
					new DeleteConfirmListener(deleteFile, context, bsd));
			Ask.setNegativeButton(android.R.string.no, new DeleteCancelListener());
			Ask.show();
		}

		class DeleteConfirmListener implements DialogInterface.OnClickListener {
			private final File deleteFile;
			private final Context context;
			private final BottomSheetDialog bsd;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// deleteDirectory removes the folder recursively. The list refresh, sheet
				// dismissal and success toast run only if the folder is really gone afterwards.
				try {
					FileUtils.deleteDirectory(deleteFile);
					if (!deleteFile.isDirectory()) {
						HubMyFragment.setLoadList(context);
						bsd.dismiss();
						Data.showMessage(context, context.getString(
								R.string.toast_project_deleted));
					}
				} catch (IOException e) {
					// On failure the list is still reloaded and the sheet closed, with the
					// exception text appended to the error toast.
					HubMyFragment.setLoadList(context);
					bsd.dismiss();
					Data.showMessage(context, context.getString(R.string.toast_error) + " - " + e.getMessage());
				}
			}

			DeleteConfirmListener(File deleteFile, Context context, BottomSheetDialog bsd) {
				this.deleteFile = deleteFile;
				this.context = context;
				this.bsd = bsd;
			}
		}
		class DeleteCancelListener implements DialogInterface.OnClickListener
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		}

		DeleteProjectListener(Context context, File file, BottomSheetDialog bsd) {
			this.context = context;
			this.deleteFile = file;
			this.bsd = bsd;
		}
	}
	/**
	 * Shows the new-project sheet and stores its views in static fields that the listeners read
	 * later. The template label shows the chosen template name, or the default "choose" text when
	 * none is set.
	 */
	public static void setAddProject(final Activity act, Context context) {
		final BottomSheetDialog bsd = new BottomSheetDialog(act,
				R.style.BottomSheetDialog);
		View view = act.getLayoutInflater().inflate(
				R.layout.dialog_add_project, null);
		bsd.setContentView(view);// end style BottomSheet
		name = view.findViewById(R.id.name);
		create = view.findViewById(R.id.create);
		open_pr = view.findViewById(R.id.open_pr);
		shop = view.findViewById(R.id.shop);
		choose = view.findViewById(R.id.choose);
		icon = view.findViewById(R.id.icon);
		icon.setClipToOutline(true);
		if (type_template.equals("")) {
			choose.setText(act.getString(R.string.action_choose));
		} else {
			choose.setText(type_template);
		}
		icon.setOnClickListener(new IconPickListener(act));
		shop.setOnClickListener(new ShopOpenListener(act));
		create.setOnClickListener(new CreateProjectListener(act, context, bsd));
		choose.setOnClickListener(new ChooseTemplateListener(act));
		open_pr.setOnClickListener(new OpenWebmarkConductorListener(context));
		bsd.show();
	}
	private static EditText name;
	private static Button create;
	private static Button open_pr;
	private static ImageView shop;
	static class CreateProjectListener implements View.OnClickListener {
		private final Activity activity;
		private final Context context;
		private final BottomSheetDialog bsd;

		@Override
		public void onClick(View v) {
			// Names that are empty after trimming are ignored and the sheet stays open. Otherwise
			// the untrimmed text is used both for the project and for its icon path.
			if (!name.getText().toString().trim().isEmpty()) {
				Project.createProject(activity, context, name.getText().toString(), type_template);
				try {
					// Copies whatever image standardIcon names into the new project's favicon.png;
					// copy errors are swallowed, so the project still exists without an icon.
					File ic = new File(standardIcon);
					Project.copy(
							ic,
							new File(Environment.getExternalStorageDirectory()
									+ "/WebMark/" + "projects/"
									+ name.getText().toString() + "/favicon.png"));
				} catch (IOException e) {
				}
				// Resets the template choice and icon path so the next sheet starts from the
				// defaults.
				type_template = "";
				standardIcon = Environment.getExternalStorageDirectory()
						+ "/Android/data/com.obrodor.webmark/files/ic_standart.png";
				choose.setText(activity.getString(R.string.action_choose));
				bsd.dismiss();
			}
		}

		CreateProjectListener(Activity activity, Context context, BottomSheetDialog bsd) {
			this.activity = activity;
			this.context = context;
			this.bsd = bsd;
		}
	}
	static class ShopOpenListener implements View.OnClickListener {
		private final Activity activity;

		@Override
		public void onClick(View v) {
			Intent i = new Intent(activity, ShopActivity.class);
			activity.startActivity(i);
		}

		ShopOpenListener(Activity activity) {
			this.activity = activity;
		}
	}
	static class IconPickListener implements View.OnClickListener {
		private final Activity activity;

		@Override
		public void onClick(View v) {
			Intent i = new Intent(activity, ConductorActivity.class);
			// Asks ConductorActivity for the "imageProject" mode with an empty pasteFile.
			i.putExtra("type", "imageProject");
			i.putExtra("pasteFile", "");
			activity.startActivity(i);
		}

		IconPickListener(Activity activity) {
			this.activity = activity;
		}
	}
	static class ChooseTemplateListener implements View.OnClickListener {
		private final Activity activity;

		@Override
		public void onClick(View v) {
			setChooseTemplate(activity);
		}

		ChooseTemplateListener(Activity activity) {
			this.activity = activity;
		}
	}
	/**
	 * Lists every entry in WebMark/plugin by name in a fresh bottom sheet stored in b.
	 */
	private static void setChooseTemplate(final Activity act) {
		b = new BottomSheetDialog(act,
				R.style.BottomSheetDialog);
		View view = act.getLayoutInflater().inflate(
				R.layout.dialog_list_template, null);
		b.setContentView(view);// end style BottomSheet
		// set Adapter
		ListView list = view.findViewById(R.id.list);
		ImageView clear = view.findViewById(R.id.clear);
		// style
		list.setDividerHeight(0);
		list.setDivider(null);
		clear.setVisibility(View.VISIBLE);
		// The clear button is shown only while a template is chosen.
		if (type_template.equals("")) {
			clear.setVisibility(View.GONE);
		}
		// on click clear button
		clear.setOnClickListener(new ClearTemplateListener(act));
		// If the plugin folder is missing, listFiles returns null and reading its length throws.
		// The catch then leaves the list empty while the sheet still opens.
		try {
			File[] file = new File(Environment.getExternalStorageDirectory()
					+ "/WebMark/plugin").listFiles();
			String[] arrayFiles = new String[file.length];
			for (int i = 0; i < arrayFiles.length; i++) {
				arrayFiles[i] = file[i].getName();
			}
			CustomListAdapterChooseTemplate cla = new CustomListAdapterChooseTemplate(
					act, arrayFiles);
			list.setAdapter(cla);
		} catch (Exception e) {
		}
		b.show();
	}
	/**
	 * Clears the template choice, restores the default label on the add-project sheet and closes
	 * the template list.
	 */
	static class ClearTemplateListener implements View.OnClickListener {
		private final Activity activity;

		@Override
		public void onClick(View v) {
			type_template = "";
			choose.setText(activity.getString(R.string.action_choose));
			b.dismiss();
		}

		ClearTemplateListener(Activity activity) {
			this.activity = activity;
		}
	}
	static class OpenWebmarkConductorListener implements View.OnClickListener {
		private final Context context;

		@Override
		public void onClick(View v) {
			// Opens ConductorActivity in "webmark" mode, passing the projects folder path as
			// pasteFile.
			Intent i = new Intent(context, ConductorActivity.class);
			i.putExtra("type", "webmark");
			String projects = Environment.getExternalStorageDirectory()
					+ "/WebMark/projects/";
			i.putExtra("pasteFile", projects);
			context.startActivity(i);
		}

		OpenWebmarkConductorListener(Context context) {
			this.context = context;
		}
	}

}
