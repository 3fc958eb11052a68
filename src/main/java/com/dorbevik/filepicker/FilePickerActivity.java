/*
 * Browses external storage and returns the chosen file or files to the caller. onCreate reads the
 * extras, creates the views and the shared listItems and selectedPaths lists, and then opens the
 * start folder. Every move between folders goes through openFolder, whether a folder tap, Back or
 * Up, and it refills listItems in place. selectedPaths persists across folders. In single mode a
 * file tap adds its path and returns it at once. In multiple mode taps toggle paths in and out,
 * and DONE returns them.
 */
package com.dorbevik.filepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbevik.filepicker.R;
import com.dorbevik.filepicker.adapters.FileAdapter;
import com.dorbevik.filepicker.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Picks one file, or several in the order they are tapped, from external storage. Callers pass
 * "Extensions" (".pdf", or ".*" for every file), "Multiple" and optionally "Path", the folder to
 * open in; the picked paths return as the ArrayList extra "FILE_PATHS". Without "Extensions" it
 * lists folders only.
 */
public class FilePickerActivity extends AppCompatActivity {

    Context context = this;
    TextView textViewCurrentFolder;
    ListView listView;
    /**
     * Backing list of the adapter; openFolder clears and refills this same object, so it must not
     * be reassigned after the adapter is built.
     */
    ArrayList<FileModel> listItems;
    FileAdapter fileAdapter;
    /**
     * Paths in tap order; the toggle adds a path only when its row becomes selected, so a path is
     * not added twice.
     */
    ArrayList<String> selectedPaths;
    /**
     * Null means no file ever passes the filter in openFolder, leaving only folders.
     */
    String extension;
    boolean multiple;
    /**
     * Back stops climbing when currentFolder equals this folder.
     */
    File rootFolder;
    File currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        extension = getIntent().getStringExtra("Extensions");
        multiple = getIntent().getBooleanExtra("Multiple", false);
        String path = getIntent().getStringExtra("Path");

        // The "Path" extra replaces the root as start folder only when it names an existing
        // directory; otherwise the picker opens at the root.
        rootFolder = Environment.getExternalStorageDirectory();
        currentFolder = rootFolder;
        if (path != null && new File(path).isDirectory())
            currentFolder = new File(path);

        textViewCurrentFolder = findViewById(R.id.textViewCurrentFolder);
        listView = findViewById(R.id.listViewFiles);
        listItems = new ArrayList<FileModel>();
        selectedPaths = new ArrayList<String>();
        fileAdapter = new FileAdapter(listItems, context, R.layout.layout_listitem_file);
        listView.setAdapter(fileAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                // The position maps straight into listItems because the adapter shows that list.
                FileModel item = listItems.get(index);
                if (!item.isFile())
                    openFolder(new File(item.getFilePath()));
                else if (!multiple)
                {
                    // Single mode returns on the first file tap, so the result carries this path.
                    selectedPaths.add(item.getFilePath());
                    returnFiles();
                }
                else
                {
                    // The list keeps the picks in the order they were made.
                    item.setSelected(!item.isSelected());
                    // The flag was just flipped, so its new value decides between adding and
                    // removing; removal matches the path by string equality.
                    if (item.isSelected())
                        selectedPaths.add(item.getFilePath());
                    else
                        selectedPaths.remove(item.getFilePath());
                    fileAdapter.notifyDataSetChanged();
                }
            }
        });

        // Called last, once the views, lists and listener exist, because openFolder writes to all
        // of them.
        openFolder(currentFolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // DONE is needed only when several files can be picked.
        if (multiple)
            getMenuInflater().inflate(R.menu.menu_file_picker, menu);
        // Returning true still shows the (empty) menu when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_done)
        {
            // DONE with nothing picked keeps the picker open with a toast.
            if (selectedPaths.size() == 0)
                Toast.makeText(context, "No file selected", Toast.LENGTH_SHORT).show();
            else
                returnFiles();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back climbs to the parent folder; at the root it leaves the picker without a result.
        if (currentFolder.equals(rootFolder))
        {
            setResult(RESULT_CANCELED);
            finish();
        }
        else
            openFolder(currentFolder.getParentFile());
    }

    /**
     * Returns selectedPaths with RESULT_OK and closes; the caller reads it as a string list under
     * "FILE_PATHS".
     */
    void returnFiles()
    {
        Intent intent = new Intent();
        intent.putExtra("FILE_PATHS", selectedPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the folder's subfolders, then its files with the wanted extension, each sorted by
     * name. Files picked earlier stay marked when their folder is shown again.
     */
    void openFolder(File folder)
    {
        // Set first so Back and the folder picker's SELECT act on the folder now shown.
        currentFolder = folder;
        textViewCurrentFolder.setText(folder.getAbsolutePath());
        listItems.clear();

        File[] files = folder.listFiles();
        // listFiles gives null for an unreadable folder; an empty array then shows an empty list.
        if (files == null)
            files = new File[0];
        // Case-insensitive by name, so "b.pdf" comes before "C.pdf".
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b)
            {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });

        for (File file : files)
        {
            if (file.isDirectory())
                listItems.add(new FileModel(file.getName(), file.getAbsolutePath(), false));
        }
        for (File file : files)
        {
            // The suffix test ignores case, so ".pdf" also matches "Report.PDF".
            if (file.isFile() && extension != null && (extension.equals(".*") || file.getName().toLowerCase().endsWith(extension.toLowerCase())))
            {
                FileModel fileModel = new FileModel(file.getName(), file.getAbsolutePath(), true);
                fileModel.setSelected(selectedPaths.contains(file.getAbsolutePath()));
                listItems.add(fileModel);
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

}
