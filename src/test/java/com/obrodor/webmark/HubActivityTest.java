package com.obrodor.webmark;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HubActivityTest {

	@Test
	public void standartOfferDownloadsTheArchive() throws Exception {
		Phone.start();
		Robolectric.buildActivity(HubActivity.class).setup();
		Phone.press(DialogInterface.BUTTON_NEGATIVE);
		File standart = new File(Environment.getExternalStorageDirectory(), "WebMark/plugin/Standart.webmark");
		Phone.waitUntil(() -> standart.length() == new File("stubs/server/Template/Standart.webmark").length());
	}
}
