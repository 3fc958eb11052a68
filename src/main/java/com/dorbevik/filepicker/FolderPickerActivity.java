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

import com.dorbevik.filepicker.R;
import com.dorbevik.filepicker.adapters.FileAdapter;
import com.dorbevik.filepicker.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Picks a folder on external storage. SELECT returns the shown folder's absolute path, without a
 * trailing "/", as the extra "FOLDER_PATH".
 */
public class FolderPickerActivity extends AppCompatActivity {

    Context context = this;
    TextView textViewCurrentFolder;
    ListView listView;
    ArrayList<FileModel> listItems;
    FileAdapter fileAdapter;
    File rootFolder;
    File currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootFolder = Environment.getExternalStorageDirectory();

        textViewCurrentFolder = (TextView) findViewById(R.id.textViewCurrentFolder);
        listView = (ListView) findViewById(R.id.listViewFiles);
        listItems = new ArrayList<FileModel>();
        fileAdapter = new FileAdapter(listItems, context, R.layout.layout_listitem_file);
        listView.setAdapter(fileAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                openFolder(new File(listItems.get(index).getFilePath()));
            }
        });

        openFolder(rootFolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_folder_picker, menu);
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
        else if (item.getItemId() == R.id.action_select)
        {
            Intent intent = new Intent();
            intent.putExtra("FOLDER_PATH", currentFolder.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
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
     * Shows the folder's subfolders sorted by name.
     */
    void openFolder(File folder)
    {
        currentFolder = folder;
        textViewCurrentFolder.setText(folder.getAbsolutePath());
        listItems.clear();

        File[] files = folder.listFiles();
        if (files == null)
            files = new File[0];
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
        fileAdapter.notifyDataSetChanged();
    }

}
