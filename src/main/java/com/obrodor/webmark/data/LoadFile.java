package com.obrodor.webmark.data;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Downloads url into dest on its own thread. A download that cannot connect leaves no file.
 */
public class LoadFile extends Thread {

	private final String url;
	private final File dest;

	public LoadFile(String url, File dest) {
		this.url = url;
		this.dest = dest;
	}

	@Override
	public void run() {
		try {
			FileUtils.copyURLToFile(new URL(url), dest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
