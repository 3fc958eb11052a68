/*
 * Home screen that shows a grid of sixteen tool tiles under a banner ad and routes taps by grid
 * position. At startup it checks the storage read permission. If the permission is already held,
 * it creates the output folder from Settings right away. Otherwise the folder is created in
 * onRequestPermissionsResult once the user grants the permission, and a denial leads to a blocking
 * exit dialog. The first four tiles open their tool activities, and the rest show an upgrade
 * dialog. The options menu opens settings, an about dialog, or a store page. A file-picker launch
 * path stores returned paths in filePaths.
 */
package com.dorbevik.pdftools.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorbevik.filepicker.FilePickerActivity;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.adapters.ToolAdapter;
import com.dorbevik.pdftools.models.ToolModel;
import com.dorbevik.pdftools.tools.DeleteActivity;
import com.dorbevik.pdftools.tools.ExtractActivity;
import com.dorbevik.pdftools.tools.MergeActivity;
import com.dorbevik.pdftools.tools.SplitActivity;
import com.dorbevik.pdftools.utilities.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private GridView gridViewTools;
    private ArrayList<ToolModel> arrayListTools;
    private ToolAdapter toolAdapter;
    /**
     * Refers to the activity itself and is used for intents, dialogs and the output-folder lookup.
     */
    Context context = this;
    AdRequest adRequest;
    AdView mAdView;

    /**
     * Request code that onRequestPermissionsResult matches to handle the storage permission
     * answer.
     */
    private static final int REQUEST_WRITE_STORAGE = 100;
    /**
     * Request code for the file picker; onActivityResult only accepts results carrying this value.
     */
    public static int FILE_PICK = 1001;
    /**
     * Null until a file pick returns RESULT_OK, then holds the picked paths.
     */
    public ArrayList<String> filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The folder is created here only if the permission is already held; otherwise creation
        // waits for the permission callback.
        boolean hasWritePermission = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasWritePermission)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        else
            new File(Settings.getOutputFolder(context)).mkdirs();

        gridViewTools = findViewById(R.id.gridView);
        // Insertion order sets each tile's grid position, and the click switch below depends on
        // it: index 0 is Split, 1 Merge, 2 Delete, 3 Extract, and 4 through 15 are the PRO tiles.
        // Reordering these lines requires updating that switch.
        arrayListTools = new ArrayList<ToolModel>();
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_split, getResources().getString(R.string.toolstring1), "Split PDF", "Break into multiple files"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_merge, getResources().getString(R.string.toolstring2), "Merge PDFs", "Merge many into one"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_delete_pages, getResources().getString(R.string.toolstring3), "Delete Pages", "Remove specific pages"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_extract_pages, getResources().getString(R.string.toolstring4), "Extract Pages", "Fetch specific pages"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_lock, getResources().getString(R.string.toolstring5), "Lock PDF (PRO)", "Add password from file"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_unlock, getResources().getString(R.string.toolstring6), "Unlock PDF (PRO)", "Remove password from file"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_rotate, getResources().getString(R.string.toolstring7), "Rotate Pages (PRO)", "Change page orientation"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_compress, getResources().getString(R.string.toolstring8), "Compress PDF (PRO)", "Reduce file size"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_extract_text, getResources().getString(R.string.toolstring9), "Extract Text (PRO)", "Fetch all text"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_extract_images, getResources().getString(R.string.toolstring10), "Extract Images (PRO)", "Fetch all images"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_create_from_images, getResources().getString(R.string.toolstring11), "Images to PDF (PRO)", "Create from images"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_create_from_text, getResources().getString(R.string.toolstring12), "Text to PDF (PRO)", "Create from text"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_crop, getResources().getString(R.string.toolstring13), "Crop Pages (PRO)", "Remove irrelevant margin"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_reorder, getResources().getString(R.string.toolstring14), "Reorder Pages (PRO)", "Change order of pages"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_image_watermark, getResources().getString(R.string.toolstring15), "Image Watermark (PRO)", "Add image to pages"));
        arrayListTools.add(new ToolModel(R.mipmap.ic_tool_text_watermark, getResources().getString(R.string.toolstring16), "Text Watermark (PRO)", "Add text to pages"));
        // The adapter is given the application context, not the activity.
        toolAdapter = new ToolAdapter(arrayListTools, getApplicationContext(), R.layout.layout_griditem_tool);
        gridViewTools.setAdapter(toolAdapter);
        // Runs after the adapter is attached and reads the orientation current at creation time.
        adjustColumns();
        gridViewTools.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // Positions 0 to 3 start tool activities, and positions 4 to 15 all open the
                // upgrade dialog; any other position does nothing.
                switch (position)
                {
                    case 0:
                        // Each tool activity is started with FLAG_ACTIVITY_NEW_TASK.
                        context.startActivity(new Intent(context, SplitActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 1:
                        context.startActivity(new Intent(context, MergeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 2:
                        context.startActivity(new Intent(context, DeleteActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, ExtractActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 4:
                        showBuyProDialog();
                        break;
                    case 5:
                        showBuyProDialog();
                        break;
                    case 6:
                        showBuyProDialog();
                        break;
                    case 7:
                        showBuyProDialog();
                        break;
                    case 8:
                        showBuyProDialog();
                        break;
                    case 9:
                        showBuyProDialog();
                        break;
                    case 10:
                        showBuyProDialog();
                        break;
                    case 11:
                        showBuyProDialog();
                        break;
                    case 12:
                        showBuyProDialog();
                        break;
                    case 13:
                        showBuyProDialog();
                        break;
                    case 14:
                        showBuyProDialog();
                        break;
                    case 15:
                        showBuyProDialog();
                        break;
                    default:break;
                }
            }
        });
    }

    void adjustColumns()
    {
        // Landscape gets two columns; portrait and any other orientation value get one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridViewTools.setNumColumns(2);
        else
            gridViewTools.setNumColumns(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Ids that match none of the four items below simply fall through to the superclass call.
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            startActivity(new Intent(context, SettingsActivity.class));
        }
        else if (id == R.id.action_about)
        {
            // Informational dialog; its only button dismisses it.
            new AlertDialog.Builder(context)
                    .setTitle("PDF Tools v3.0")
                    .setMessage("Premium suite of various tools and utilities for PDF files!")
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        }
        else if (id == R.id.action_rate)
        {
            // The market: scheme is tried first. If no installed app handles it,
            // ActivityNotFoundException triggers the web URL fallback, whose own startActivity is
            // not guarded.
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        else if (id == R.id.action_buy)
        {
            // Every ".lite" is stripped from this app's package name to reach the paid listing, so
            // "a.b.lite" becomes "a.b".
            String appPackageName = getPackageName().replace(".lite", "");
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

        // The superclass result is returned even after one of the items above has been handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the file picker with the given extension filter and multi-select enabled; the answer
     * returns through onActivityResult under FILE_PICK.
     */
    void initFileSelection(String extn)
    {
        Intent intent = new Intent(getApplicationContext(), FilePickerActivity.class);
        intent.putExtra("Extensions", extn);
        intent.putExtra("Multiple", true);
        startActivityForResult(intent, FILE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled picks and other request codes leave filePaths unchanged.
        if (resultCode == RESULT_OK && (requestCode == FILE_PICK))
        {
            // Unchecked cast: the picker must put an ArrayList<String> under "FILE_PATHS". If the
            // extra is absent, getSerializableExtra yields null.
            filePaths = (ArrayList<String>) data.getSerializableExtra("FILE_PATHS");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_WRITE_STORAGE:
            {
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    new File(Settings.getOutputFolder(context)).mkdirs();
                else
                {
                    // The dialog is not cancelable and offers only EXIT, so the user cannot return
                    // to the tools without granting the permission on a later launch.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder
                            .setTitle("Permission Denied")
                            .setMessage("The app was not allowed to write to your storage. Please consider granting this permission.")
                            .setCancelable(false)
                            .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Shared by tiles 4 to 15. BUY PRO opens the store page for the package name with ".lite"
     * removed, using the same market-then-web fallback as the menu. CLOSE only dismisses the
     * dialog.
     */
    void showBuyProDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder
                .setTitle("Upgrade to PRO")
                .setMessage("This feature is available only in the PRO version!")
                .setNegativeButton("BUY PRO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        String appPackageName = getPackageName().replace(".lite", "");
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
