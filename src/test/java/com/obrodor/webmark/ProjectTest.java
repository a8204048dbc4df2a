/*
 * Plain JUnit tests without Robolectric that cover Project's zip helpers and Data.formatFileSize.
 * They work in a TemporaryFolder that JUnit removes after each test.
 */
package com.obrodor.webmark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obrodor.webmark.data.Data;
import com.obrodor.webmark.data.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that templates, imports and exports rest on.
 */
public class ProjectTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void unzipRefusesAnArchiveWithAnEntryOutsideItsFolder() throws Exception {
		// The archive has a valid entry followed by one whose path climbs out of the target folder
		// through "..".
		File archive = temp.newFile("evil.webmark");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.putNextEntry(new ZipEntry("../outside.txt"));
			zip.write("x".getBytes());
		}
		File project = temp.newFolder("projects", "site");
		assertThrows(ZipException.class, () -> Project.unzip(archive.getPath(), project.getPath()));
		assertFalse(new File(project.getParentFile(), "outside.txt").exists());
		// Even index.html, which comes before the bad entry, must not be extracted, so the path
		// check has to cover every entry before anything is written.
		assertArrayEquals(new String[0], project.list());
	}

	@Test
	public void packThenUnzipGivesTheSameFiles() throws Exception {
		File project = temp.newFolder("site");
		FileUtils.write(new File(project, "index.html"), "<html></html>", "UTF-8");
		FileUtils.write(new File(project, "css/style.css"), "p {}", "UTF-8");
		new File(project, "img").mkdir();
		File archive = new File(temp.getRoot(), "site.webmark");
		// Round trip: two files, one in a subfolder, plus an empty img folder. The copy must hold
		// exactly three top-level entries, index.html, css and img, so empty folders survive
		// packing.
		Project.pack(project, archive.getPath());
		File copy = temp.newFolder("copy");
		Project.unzip(archive.getPath(), copy.getPath());
		assertEquals("<html></html>", new String(Files.readAllBytes(new File(copy, "index.html").toPath()), "UTF-8"));
		assertEquals("p {}", new String(Files.readAllBytes(new File(copy, "css/style.css").toPath()), "UTF-8"));
		assertTrue(new File(copy, "img").isDirectory());
		assertEquals(3, copy.list().length);
	}

	@Test
	public void formatFileSizeTakesTheLargestUnitAboveOne() {
		// 1024 bytes is exactly 1 KB, not above one, so it stays in bytes. 1536 / 1024 = 1.5 gives
		// "1.50 KB", always with two decimals.
		assertEquals("1024.00 B", Data.formatFileSize(1024));
		assertEquals("1.50 KB", Data.formatFileSize(1536));
		assertEquals("2.00 MB", Data.formatFileSize(2L * 1024 * 1024));
		assertEquals("3.00 GB", Data.formatFileSize(3L * 1024 * 1024 * 1024));
		// The long literals keep the products out of int overflow, since 3 × 1024³ already exceeds
		// the int range. 5 × 1024⁴ / 4 = 1.25 × 1024⁴ gives "1.25 TB".
		assertEquals("1.25 TB", Data.formatFileSize(5L * 1024 * 1024 * 1024 * 1024 / 4));
	}
}
