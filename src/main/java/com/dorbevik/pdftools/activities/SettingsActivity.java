/*
 * Shows the output folder stored through Settings and lets the user change it. At creation it
 * displays the saved folder and tints a header image with a color parsed from a string resource.
 * Tapping the folder row opens FolderPickerActivity. On an OK result the returned path is
 * displayed and then written back to Settings, so later reads of the output folder use it. The
 * toolbar's up arrow acts as back.
 */
package com.dorbevik.pdftools.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevik.filepicker.FolderPickerActivity;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;

public class SettingsActivity extends AppCompatActivity {

    TextView textViewFolderPath;
    Context context = this;
    /**
     * Same value as MainActivity's code, which is harmless because request codes only reach the
     * activity that started the request.
     */
    public static int FILE_PICK = 1001;
    /**
     * Set only when the folder picker returns RESULT_OK.
     */
    String folderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textViewFolderPath = findViewById(R.id.textViewFolderPath);
        LinearLayout linearLayoutSelectFolder = findViewById(R.id.linearLayoutSelectFolder);
        linearLayoutSelectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFolderSelection();
            }
        });

        ImageView imageView = findViewById(R.id.imageView);
        Drawable drawable = context.getResources().getDrawable(R.drawable.tool_image_background);
        // The string resource must be a format Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException and onCreate fails.
        drawable.setColorFilter(Color.parseColor(getResources().getString(R.string.toolstring8)), PorterDuff.Mode.SRC_ATOP);
        imageView.setBackground(drawable);

        // Shows the stored folder so the screen reflects the current setting before any pick.
        textViewFolderPath.setText(Settings.getOutputFolder(context));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Returning true marks the up press as consumed after it has been treated as back.
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    void initFolderSelection()
    {
        Intent intent = new Intent(context, FolderPickerActivity.class);
        startActivityForResult(intent, FILE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && (requestCode == FILE_PICK))
        {
            // The picker must put a String under "FOLDER_PATH". The value is displayed first and
            // then persisted, so the label and the stored setting stay in step.
            folderPath = (String) data.getSerializableExtra("FOLDER_PATH");
            textViewFolderPath.setText(folderPath);
            Settings.setOutputFolder(context, folderPath);
        }
    }

}
