package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashWithPermissionMakesFoldersDownloadsIconAndOpensHub() throws Exception {
		Phone.start();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HubActivity.class.getName(), Phone.nextStarted(splash).getComponent().getClassName());
		File root = Environment.getExternalStorageDirectory();
		for (String folder : new String[] {"WebMark/projects", "WebMark/plugin", "WebMark/public", "WebMark/export", "Android/data/com.obrodor.webmark/files"}) {
			assertTrue(folder, new File(root, folder).isDirectory());
		}
		File icon = new File(root, "Android/data/com.obrodor.webmark/files/ic_standart.png");
		Phone.waitUntil(() -> icon.length() == new File("stubs/server/ic_standart.png").length());
	}
}
