/*
 * Resolves every audio path under one folder in external storage named after the app's package.
 * The working recording, current.wav, sits at the top of that folder, and saved recordings go in
 * its recordings subfolder. Folders are created on each lookup, so callers never have to make
 * them.
 */
package com.almefen.changer.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileHelper {

    private static File getFolder(Context context, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/" + name);
        // Creates any missing folders; a folder that already exists is left as it is.
        folder.mkdirs();
        return folder;
    }

    public static String getFilePath(Context context) {
        return new File(getFolder(context, ""), "current.wav").getAbsolutePath();
    }

    public static boolean checkIfCurrentRecordingExist(Context context) {
        return new File(getFilePath(context)).exists();
    }

    public static String getSaveFilePath(Context context, String name) {
        return new File(getFolder(context, "recordings"), name).getAbsolutePath();
    }

    public static ArrayList<File> getListFiles(Context context) {
        ArrayList<File> files = new ArrayList<File>();
        // listFiles returns null when the folder cannot be listed, and that case gives an empty
        // list.
        File[] all = getFolder(context, "recordings").listFiles();
        if (all != null) {
            for (File file : all) {
                // Only .wav files are kept, so a file such as notes.txt is skipped.
                if (file.getName().endsWith(".wav")) {
                    files.add(file);
                }
            }
        }
        // Files compare by path, so a.wav sorts before b.wav.
        Collections.sort(files);
        return files;
    }
}
