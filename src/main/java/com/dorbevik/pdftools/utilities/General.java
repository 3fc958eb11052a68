package com.dorbevik.pdftools.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.util.Comparator;

/**
 * Helpers shared by the tools and workers: result titles, file names, message dialogs and sizes.
 */
public class General
{
    // The workers join a title, a message and a path with "|" and split them on it again.
    public static final String ErrorTitle = "Error|";
    public static final String SuccessTitle = "Success|";

    /**
     * The file name without its last extension; a name without a dot stays as it is.
     */
    public static String GetExtensionLessName(String fileName)
    {
        // "a.b.pdf" gives "a.b", and ".hidden" gives "" because its dot is at index 0.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    public static class ComparatorInteger implements Comparator<Integer>
    {
        @Override
        public int compare(Integer a, Integer b)
        {
            // Ascending natural order; a null a throws NullPointerException.
            return a.compareTo(b);
        }
    }

    public static void ShowMessageDialog(Context context, String message)
    {
        // The null title gives a dialog with no title.
        ShowMessageDialog(context, null, message);
    }

    public static void ShowMessageDialog(Context context, String title, String message)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("CLOSE", null)
                .show();
    }

    /**
     * Also offers OPEN, which views the file at path with an app that handles its type.
     */
    public static void ShowMessageDialog(final Context context, String title, String message, final String path)
    {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("CLOSE", null)
                .setNegativeButton("OPEN", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a name ending in ".txt" in any case is opened as text; every other
                        // path is offered as a PDF.
                        String type = path.toLowerCase().endsWith(".txt") ? "text/plain" : "application/pdf";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(path)), type);
                        // Needed when context is not an Activity, which cannot otherwise start
                        // one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No app found to open this file.", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    public static int ConvertDpToPixel(int dp, Context context)
    {
        // The result is truncated: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4 px, not 4.5.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
