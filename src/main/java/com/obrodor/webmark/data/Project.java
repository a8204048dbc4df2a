/*
 * Manages projects under WebMark on external storage. createProject makes a project folder and
 * fills it from a plugin archive through unzip, which validates every entry path first. pack zips
 * a folder tree, and shareFile offers a file to other apps through a chooser. setFileDownload,
 * copy and rename cover downloads, file copies and moves.
 */
package com.obrodor.webmark.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obrodor.webmark.R;
import com.obrodor.webmark.fragment.HubMyFragment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class Project {

	/**
	 * Creates the project folder, refreshes the list, reports success, then extracts
	 * "<plugin>.webmark" into it. A failed extraction is ignored, so the folder stays even when
	 * the template is missing.
	 */
	public static void createProject(Activity ac, Context c, String name, String plugin) {

		String path = Environment.getExternalStorageDirectory()
				+ "/WebMark/projects/" + name;

		File file = new File(path);

		Data.setCreateFolder(ac, file);

		if (file.isDirectory()) {

			// The list is reloaded before extraction runs, so it can show the folder while it is
			// still empty.
			HubMyFragment.setLoadList(c);

			Data.showMessage(c, String.format(ac.getString(R.string.toast_project_created), name));



			String zipFile = Environment.getExternalStorageDirectory()
					+ "/WebMark/plugin/" + plugin + ".webmark";
			String destinationPath = Environment.getExternalStorageDirectory()
					+ "/WebMark/projects/" + name;

			try {
				unzip(zipFile, destinationPath);
			} catch (ZipException e) {
			}
		}

	}

	/**
	 * Every entry is checked before anything is written. One entry resolving outside location
	 * aborts extraction entirely. That case and I/O errors are thrown to the caller as
	 * ZipException.
	 */
	public static void unzip(String zipFile, String location) throws ZipException {
		try {
			ZipFile zfile = new ZipFile(zipFile);
			if (zfile.isEncrypted()) {
				zfile.setPassword("password");
			}
			// The canonical form resolves ".." and symbolic links. An entry such as "../x"
			// resolves to base's parent and fails isInside.
			File base = new File(location).getCanonicalFile();
			for (Object item : zfile.getFileHeaders()) {
				String entryName = ((FileHeader) item).getFileName();
				if (!isInside(base, new File(base, entryName).getCanonicalFile())) {
					throw new ZipException("Entry outside target folder: " + entryName);
				}
			}
			zfile.extractAll(location);
		} catch (ZipException e) {
			// Rethrown unchanged so its own message is kept. Other I/O errors, such as failures
			// while making paths canonical, are wrapped.
			throw e;
		} catch (IOException e) {
			throw new ZipException(e);
		}
	}

	private static boolean isInside(File base, File target) {
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as "/projects/ab" from matching the base
		// "/projects/a".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.getPath().equals(basePath) || target.getPath().startsWith(prefix);
	}

	public static void setFileDownload(Context c, String dest, String source) {

		File files = new File(dest);

		LoadFile load = new LoadFile(source, files);

		load.start();

		// Thread.interrupted tests and clears the calling thread's interrupt flag, not the
		// download's. The toast is shown unless the caller was interrupted.
		if (!Thread.interrupted()) {

			Data.showMessage(c, c.getString(R.string.toast_downloading));

		}


	}

	public static void pack(File sourceFolder, String zipFilePath) throws IOException {

		// Entry names are made relative to this URI, so the source folder itself gets no entry and
		// its contents sit at the archive root.
		URI base = sourceFolder.toURI();

		Deque<File> queue = new LinkedList<File>();
		// Used as a stack, so subfolders are walked depth first.
		queue.push(sourceFolder);

		OutputStream out = new FileOutputStream(new File(zipFilePath));
		// res always points at the outermost stream opened so far. The finally block closes the
		// ZipOutputStream, which finishes the archive, or closes only the file stream if creating
		// the zip stream failed.
		Closeable res = out;

		try {
			ZipOutputStream zout = new ZipOutputStream(out);
			res = zout;

			while (!queue.isEmpty()) {
				sourceFolder = queue.pop();
				for (File kid : sourceFolder.listFiles()) {
					String name = base.relativize(kid.toURI()).getPath();
					if (kid.isDirectory()) {
						queue.push(kid);
						// A trailing slash marks the entry as a directory in the archive.
						name = name.endsWith("/") ? name : name + "/";
						zout.putNextEntry(new ZipEntry(name));
					} else {
						zout.putNextEntry(new ZipEntry(name));

						InputStream in = new FileInputStream(kid);

						try {

							byte[] buffer = new byte[1024];

							while (true) {
								int readCount = in.read(buffer);
								if (readCount < 0) {
									break;
								}
								zout.write(buffer, 0, readCount);
							}
						} finally {
							in.close();
						}

						zout.closeEntry();
					}
				}
			}
		} finally {
			res.close();
		}
	}

	public static void shareFile(final Context c, String zipFilePath) throws Exception {

		File file = new File(zipFilePath);

		/* Create the Intent */
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		File filep = new File(zipFilePath);
		// A missing path or a directory takes the error branch. filep names the same path, so its
		// exists check always passes here.
		if (file.isFile()) {
			if(filep.exists()) {
				emailIntent.setType("application/octet-stream");

				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + zipFilePath));

				emailIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
				/* Fill it with Data */
				emailIntent.putExtra(Intent.EXTRA_TEXT, file.getName());

				c.startActivity(Intent.createChooser(emailIntent, c.getString(R.string.action_share_project)));
			}
		} else {
			Data.showMessage(c, "Error");
		}

	}

		public static void copy(File src, File dst) throws IOException {
			try (InputStream in = new FileInputStream(src)) {
				try (OutputStream out = new FileOutputStream(dst)) {
					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of file, which ends the loop.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			}
		}

	public static boolean rename(File from, File to) throws Exception {
		// getParentFile returns null for a path with no parent part, such as new File("a"), so
		// callers must pass a path that includes a directory. renameTo reports failure as false
		// rather than by throwing.
		return from.getParentFile().exists()
				&& from.exists()
				&& from.renameTo(to);
	}

}
