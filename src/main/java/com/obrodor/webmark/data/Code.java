/*
 * Reads text from an app asset or from a file, and writes an HTML string to a file. setOpenFile
 * falls back to the asset "plugin/index.html" when the file cannot be read, so callers get
 * template text instead of an error. Both readers build their result in static fields, so every
 * call shares and overwrites that state. All failures are swallowed.
 */
package com.obrodor.webmark.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Code {

    private static String total;

    private static StringBuilder text;

    public static String setOpenAssets(Context context, String string) {


        try {

            // Reset on each call. A read failure returns the lines appended before the exception,
            // and an asset that fails to open returns an empty string.
            total = "";

            String line;
            InputStream banner = context.getAssets().open(string);
            InputStreamReader inputBanner = new InputStreamReader(banner, "UTF-8");
            try (BufferedReader readBanner = new BufferedReader(inputBanner)) {
                while ((line = readBanner.readLine()) != null) {
                    // Each line gets a space before its newline, so the lines "a" and "b" become
                    // "a \nb \n".
                    total += line + " \n";
                }
            }

        } catch (Exception e) {
        }

        return total;
    }


    public static String setOpenFile(Context c, File name) {

        text = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(name))) {
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

        } catch (IOException e) {

            // Any lines read before the failure stay in the builder, so partial file content can
            // come before the template text.
            text.append(setOpenAssets(c, "plugin/index.html"));

        }

        return text.toString();
    }

    public static void setWriteFile(Context c, String html, File f) {

        try {

            // createNewFile does nothing when the file exists, and FileWriter then truncates and
            // overwrites it. The caller gets no signal when nothing was written.
            f.createNewFile();

            try (FileWriter fw = new FileWriter(f.getPath());
                 BufferedWriter out = new BufferedWriter(fw)) {

                out.write(html);

            } catch (FileNotFoundException e) {

            } catch (IOException e) {
            }


        } catch (Exception e) {
        }

    }

}
