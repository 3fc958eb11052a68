/*
 * Lets the user choose images, switching between two views on the album field. While album is
 * null, the list shows each folder directly under the storage root that holds images, labelled
 * with its count. Tapping one calls showImages, which lists that folder's images. selectedImages
 * persists across albums in pick order and is capped at limit; each showImages rebuilds the row
 * marks from it. The rows reuse the file picker's FileAdapter and FileModel.
 */
package com.dorbevik.pdftools.multipleimageselect.activities;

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
import android.widget.Toast;

import com.dorbevik.filepicker.adapters.FileAdapter;
import com.dorbevik.filepicker.models.FileModel;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders under the root of external storage that hold images, then the images of the
 * tapped folder. Up to "limit" images are selected, and DONE returns them in the order they were
 * picked as the "images" extra.
 */
public class AlbumSelectActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Read from the "limit" extra; when it is missing, Integer.MAX_VALUE leaves picks uncapped in
     * practice.
     */
    int limit;
    // Null while the albums are shown, otherwise the folder whose images are shown.
    File album;
    ArrayList<FileModel> listItems;
    /**
     * Created with the activity and never cleared, so picks made in one album survive a visit to
     * another.
     */
    ArrayList<Image> selectedImages = new ArrayList<Image>();
    FileAdapter fileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);

        ListView listView = findViewById(R.id.listViewAlbums);
        listItems = new ArrayList<FileModel>();
        fileAdapter = new FileAdapter(listItems, context, R.layout.layout_listitem_file);
        listView.setAdapter(fileAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same listener serves both views; album decides whether the row is an album
                // to open or an image to toggle.
                if (album == null) {
                    showImages(new File(listItems.get(position).getFilePath()));
                } else {
                    toggleImage(listItems.get(position));
                }
            }
        });

        showAlbums();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // DONE is always shown here, unlike the file picker, which shows it only in multiple mode.
        getMenuInflater().inflate(R.menu.menu_file_picker, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_done) {
            if (selectedImages.isEmpty()) {
                Toast.makeText(context, "No image selected.", Toast.LENGTH_SHORT).show();
            } else {
                Intent data = new Intent();
                // Sent in pick order; Image is Parcelable, which is what lets the list travel in
                // the Intent.
                data.putParcelableArrayListExtra("images", selectedImages);
                setResult(RESULT_OK, data);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back from an album's images returns to the albums; back from the albums cancels.
        if (album != null) {
            showAlbums();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    void showAlbums() {
        // Reset first so the next tap opens an album instead of toggling an image.
        album = null;
        getSupportActionBar().setTitle("Select Album");
        listItems.clear();
        // Only the folders directly under the root are scanned; images in deeper folders are not
        // counted. A null listing leaves the list empty.
        File[] folders = Environment.getExternalStorageDirectory().listFiles();
        if (folders != null) {
            // File ordering compares paths with case significant on Unix-like systems, so "Zeta"
            // sorts before "alpha", unlike the file picker's case-insensitive order.
            Arrays.sort(folders);
            for (File folder : folders) {
                // Each folder is listed once here just to count images; folders with none are left
                // out.
                int count = imageFiles(folder).size();
                if (count > 0) {
                    // The label carries the count, for example "Camera (12)", while the path stays
                    // plain; showImages titles the screen with the folder's own name, without the
                    // count.
                    listItems.add(new FileModel(folder.getName() + " (" + count + ")", folder.getAbsolutePath(), false));
                }
            }
        }
        fileAdapter.notifyDataSetChanged();
    }

    void showImages(File folder) {
        // Set before the rows are built so Back and taps act in image mode from now on.
        album = folder;
        getSupportActionBar().setTitle(folder.getName());
        listItems.clear();
        for (File f : imageFiles(folder)) {
            FileModel fileModel = new FileModel(f.getName(), f.getAbsolutePath(), true);
            // Marks images picked on an earlier visit to this or another album.
            fileModel.setSelected(indexOfSelected(f.getAbsolutePath()) >= 0);
            listItems.add(fileModel);
        }
        fileAdapter.notifyDataSetChanged();
    }

    void toggleImage(FileModel fileModel) {
        // Unpicking always works, even at the cap; a new pick is refused once the cap is reached.
        // With limit 1 and one image picked, tapping a second one only shows the toast, while
        // tapping the first frees the slot.
        int index = indexOfSelected(fileModel.getFilePath());
        if (index >= 0) {
            selectedImages.remove(index);
            fileModel.setSelected(false);
        } else if (selectedImages.size() >= limit) {
            Toast.makeText(context, "You can select up to " + limit + " image(s).", Toast.LENGTH_SHORT).show();
        } else {
            selectedImages.add(new Image(fileModel.getFileName(), fileModel.getFilePath()));
            fileModel.setSelected(true);
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by path; returns the position in selectedImages, or -1 when the path is not
     * picked.
     */
    int indexOfSelected(String path) {
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).getPath().equals(path)) return i;
        }
        return -1;
    }

    /**
     * The image files (.jpg, .jpeg, .png, .bmp, .gif, .webp in any case) directly in the folder,
     * sorted by name; none when it is not a readable folder.
     */
    static ArrayList<File> imageFiles(File folder) {
        ArrayList<File> images = new ArrayList<File>();
        File[] files = folder.listFiles();
        if (files != null) {
            // Same case-sensitive path order as the album list.
            Arrays.sort(files);
            for (File f : files) {
                // The whole lowercased name must match, so "IMG.JPG" passes but "photo.jpg.txt"
                // does not.
                if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|bmp|gif|webp)")) {
                    images.add(f);
                }
            }
        }
        return images;
    }
}
