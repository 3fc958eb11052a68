package com.dorbevik.pdftools.utilities;

import android.content.Context;
import android.os.Environment;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class Settings
{
    private static final String PREFERENCES = "settings";
    private static final String OUTPUT_FOLDER = "output_folder";

    /**
     * The folder the workers write into. It always ends with "/", since they append file names to
     * it.
     */
    public static String getOutputFolder(Context context)
    {
        String defaultFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PDF Tools/";
        String folder = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(OUTPUT_FOLDER, defaultFolder);
        // A stored "/sdcard/Out" comes back as "/sdcard/Out/", so joining a file name always gives
        // a valid path.
        return folder.endsWith("/") ? folder : folder + "/";
    }

    public static void setOutputFolder(Context context, String folder)
    {
        // Stored exactly as given, since the trailing slash is added on read. apply writes in the
        // background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(OUTPUT_FOLDER, folder).apply();
    }
}
