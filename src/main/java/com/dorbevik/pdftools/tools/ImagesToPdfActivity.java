/*
 * Builds a PDF from a list of images that the user chooses and can reorder. Images come from
 * AlbumSelectActivity, and onActivityResult replaces the list with rows holding a blank 64x64
 * placeholder. It then starts one GenerateThumbAsync per image to decode, orient and attach a
 * small thumbnail. Rows can be reordered by dragging their icon or removed through a long-press
 * menu, while refreshItems keeps the adapter and the count label in step. Listeners keep
 * scaleType, originType and oneImagePerPage current, and processTask parses the text fields when
 * pressed and passes everything to ImagesToPdfWorker, with files in list order.
 */
package com.dorbevik.pdftools.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.adapters.DragSortImageAdapter;
import com.dorbevik.pdftools.handlers.ImagesToPdfWorker;
import com.dorbevik.pdftools.models.ImageListModel;
import com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivity;
import com.dorbevik.pdftools.multipleimageselect.models.Image;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.views.DragSortController;
import com.dorbevik.pdftools.views.DragSortListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImagesToPdfActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Mirrors the scale spinner's selected position, written by its listener: 0 for the height and
     * width inputs, 1 for the scale factor, 2 for neither.
     */
    int scaleType = 0;
    /**
     * Mirrors the position spinner's selected index and is passed to the worker unchanged.
     */
    int originType = 0;
    ArrayList<ImageListModel> listItems;
    DragSortListView listView;
    TextView textViewFilePath;
    CheckBox checkBox;
    /**
     * The picker's most recent result, kept so thumbnail tasks can be matched to rows by index.
     */
    ArrayList<Image> images;
    EditText editTextHeight, editTextWidth, editTextScale, editTextHOffset, editTextVOffset;
    Spinner spinnerScaleType, spinnerPosition;
    LinearLayout linearLayoutHeight, linearLayoutWidth, linearLayoutPosition, linearLayoutShowImageOptions, linearLayoutShowImageList, linearLayoutScale;
    ViewSwitcher viewSwitcher;
    /**
     * Follows the checkbox through its listener; it starts true until the box is first toggled.
     */
    boolean oneImagePerPage = true;
    /**
     * The numeric settings below start at these defaults and are overwritten only when the
     * matching field parses, so a blank or bad entry keeps the last good value.
     */
    float scaleFactor = 1f;
    int hOffset = 0;
    int vOffset = 0;
    int height = 0;
    int width = 0;


    DragSortImageAdapter dragSortImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_to_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTask();
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        textViewFilePath = findViewById(R.id.textViewFilePath);

        LinearLayout linearLayoutSelectFile = findViewById(R.id.linearLayoutSelectFile);
        linearLayoutSelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               initImageSelection();
            }
        });


        listView = findViewById(R.id.listViewFilesToMerge);
        listItems = new ArrayList<ImageListModel>();
        // The adapter is built over listItems, and the code below reads and removes rows through
        // both the adapter and the list directly.
        dragSortImageAdapter = new DragSortImageAdapter(listItems, getApplicationContext(), R.layout.layout_listitem_reorder);
        listView.setAdapter(dragSortImageAdapter);
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        // The controller starts drags only from the row's icon view, allows sorting but not swipe
        // removal, and must be both the float view manager and the touch listener for drags to
        // begin.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.imageViewIcon);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);
        // Enables the long-press "Remove" menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // Hidden until refreshItems finds at least one row.
        listView.setVisibility(View.GONE);

        viewSwitcher = findViewById(R.id.viewSwitcher);
        linearLayoutShowImageOptions = findViewById(R.id.linearLayoutShowImageOptions);
        linearLayoutShowImageOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 1 of the switcher holds the options panel and child 0 the image list;
                // these two clicks flip between them.
                viewSwitcher.setDisplayedChild(1);
            }
        });

        linearLayoutShowImageList = findViewById(R.id.linearLayoutShowImageList);
        linearLayoutShowImageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               viewSwitcher.setDisplayedChild(0);
            }
        });

        editTextHeight = findViewById(R.id.editTextHeight);
        editTextWidth = findViewById(R.id.editTextWidth);
        editTextScale = findViewById(R.id.editTextScaleFactor);
        editTextHOffset = findViewById(R.id.editTextHorizontalOffset);
        editTextVOffset = findViewById(R.id.editTextVerticalOffset);
        linearLayoutPosition = findViewById(R.id.linearLayoutPosition);

        checkBox = findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                oneImagePerPage = isChecked;
                // Position controls apply only when each image gets its own page, so they are
                // hidden while the box is unchecked.
                if(!isChecked){
                    linearLayoutPosition.setVisibility(View.GONE);
                }else {
                    linearLayoutPosition.setVisibility(View.VISIBLE);
                }
            }
        });

        linearLayoutHeight = findViewById(R.id.linearLayoutHeight);
        linearLayoutWidth = findViewById(R.id.linearLayoutWidth);
        linearLayoutScale = findViewById(R.id.linearLayoutScale);
        spinnerScaleType = findViewById(R.id.spinnerScaleType);
        spinnerScaleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               scaleType = position;
                switch (position){
                    case 0:
                        linearLayoutHeight.setVisibility(View.VISIBLE);
                        linearLayoutWidth.setVisibility(View.VISIBLE);
                        linearLayoutScale.setVisibility(View.GONE);
                        break;
                    case 1:
                        linearLayoutHeight.setVisibility(View.GONE);
                        linearLayoutWidth.setVisibility(View.GONE);
                        linearLayoutScale.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        linearLayoutHeight.setVisibility(View.GONE);
                        linearLayoutWidth.setVisibility(View.GONE);
                        linearLayoutScale.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinnerPosition = findViewById(R.id.spinnerPosition);
        spinnerPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                originType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after any change to the rows, including once per finished thumbnail. It redraws the
     * list and rewrites the count, so removing the last row shows "0 IMAGES SELECTED" while the
     * list stays visible.
     */
    void refreshItems(){
        dragSortImageAdapter.notifyDataSetChanged();
        textViewFilePath.setText(listItems.size() + " IMAGES SELECTED");
        if(listItems.size() > 0){
            listView.setVisibility(View.VISIBLE);
        }
    }

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Looks the row up by position and removes it through the adapter.
            dragSortImageAdapter.remove(dragSortImageAdapter.getItem(which));
        }
    };

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moving a row is done as a remove then an insert. For rows [A,B,C], drop(0,2) first
            // leaves [B,C], then inserting A at 2 gives [B,C,A]; equal positions skip the work.
            if (from != to) {
                ImageListModel item = dragSortImageAdapter.getItem(from);
                dragSortImageAdapter.remove(item);
                dragSortImageAdapter.insert(item, to);
            }
        }
    };

    void initImageSelection(){
                            Intent intent = new Intent(getApplicationContext(), AlbumSelectActivity.class);
                            intent.putExtra("limit", 1000);
                            // Request code 2000 must match the check in onActivityResult, or the
                            // chosen images are ignored.
                            startActivityForResult(intent, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data from the picker request is used; cancelling leaves
        // the current list untouched.
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {

            images = data.getParcelableArrayListExtra("images");
            // A new selection replaces the whole list rather than adding to it.
            listItems.clear();
            try {
                for(Image i: images){
                    File f = new File(i.getPath());
                    // Each row starts with a blank 64x64 bitmap, and its label shows the size in
                    // whole kilobytes by integer division, so a 2500-byte file reads "2 KBs".
                    listItems.add(new ImageListModel(Bitmap.createBitmap(64,64, Bitmap.Config.ARGB_8888),f.getName() + " (" + (f.length()/1024) + " KBs)", f.getAbsolutePath()));
                }
                // Refreshing before thumbnails exist lets the rows appear at once with their
                // placeholders.
                refreshItems();
                for (int ii = 0; ii < images.size(); ii++) {
                    // Each task gets its row itself, so the thumbnail lands on that row even if
                    // the list is reordered, cut down or replaced before the task finishes.
                    new GenerateThumbAsync().execute(listItems.get(ii), images.get(ii).getPath());
                }

                // Any exception in this block is caught and skips the rest, including the toast.
                // Rows added before it stay in the list.
                Toast.makeText(context,"Drag thumbnails to reorder images",Toast.LENGTH_LONG).show();
            }catch(Exception e){

            }

        }
    }

    /**
     * Decodes a 64x64-bound thumbnail off the main thread, then writes it into its row and
     * refreshes the list on the main thread.
     */
    class GenerateThumbAsync extends AsyncTask<Object, Void, Bitmap> {
        /**
         * The row this task updates, captured in doInBackground and read in onPostExecute.
         */
        ImageListModel row;
        @Override
        protected Bitmap doInBackground(Object... params) {
            row = (ImageListModel) params[0];
            String imgpath = (String) params[1];
            // Decoding runs on a background thread so large images do not stall the screen.
            return getThumbnail(imgpath,64,64);
        }




        @Override
        protected void onPostExecute(Bitmap result) {
            // If decoding failed, result is null and the row's thumbnail is set to null.
            row.setThumbnail(result);
            refreshItems();
        }

    }




    /**
     * Decodes the image twice: first only its bounds to choose a sample size, then the pixels at
     * reduced size. It then rotates the bitmap to match the EXIF orientation tag. If EXIF cannot
     * be read, the image is returned unrotated; a file that cannot be decoded gives null.
     */
    public Bitmap getThumbnail(String imgPath, int targetWidth, int targetHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
        // allocates no pixels, giving calculateInSampleSize the full size to work from.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        // Must be cleared before the second decode, or that call would again return no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bImage =  BitmapFactory.decodeFile(imgPath, options);
        if (bImage == null) return null;
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // Each rotation is applied to the matrix used below; for ORIENTATION_NORMAL or
                    // any other tag the matrix stays identity and the bitmap keeps its
                    // orientation.
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
        } catch (IOException e) {
        }
        // A 90 or 270 degree matrix swaps the result's width and height; the final true asks for
        // filtering while transforming.
        return Bitmap.createBitmap(bImage, 0, 0, bImage.getWidth(), bImage.getHeight(), matrix, true);
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the target. For
     * 4000x3000 and a 64x64 target, halves 2000 and 1500 double the sample from 1 up to 32, where
     * 1500/32 = 46 is no longer above 64. The result decodes to about 125x93, so the thumbnail can
     * exceed the target. An image already within the target gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // The item reuses the list view's id and is recognised later by its title text.
        menu.add(0, view.getId(), 0, "Remove");

    }
    @Override
    public boolean onContextItemSelected(final MenuItem aItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
        // Captured as final so the dialog's YES handler removes the row that was long-pressed,
        // even though it runs later.
        final int selectedIndex = info.position;

        if (aItem.getTitle().equals("Remove")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(listItems.get(selectedIndex).getTitle())
                    .setMessage("Remove this item from list?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Removes directly from listItems, then refreshItems notifies the
                            // adapter.
                            listItems.remove(selectedIndex);
                            refreshItems();
                        }
                    })
                    .setNegativeButton("NO", null)
                    .show();
            return true;
        }

        // Returning false leaves other menu items to default handling.
        return false;

    }


    /**
     * Does nothing beyond a dialog when the list is empty. Otherwise it builds the file array in
     * the list's current order, which is the dragged order, then parses each field.
     */
    void processTask(){
        if(listItems.size() > 0){
            // fill fileslist
            File[] files = new File[listItems.size()];
            for(int i = 0 ; i < files.length; i++){
                files[i] = new File(listItems.get(i).getPath());
            }


            try {
                // Parse failures, including blank fields, are caught and ignored, so the field
                // keeps its default or last parsed value.
                scaleFactor = Float.parseFloat(editTextScale.getText().toString().trim());
            }catch (Exception e){

            }

            try {
                hOffset = Integer.parseInt(editTextHOffset.getText().toString().trim());
            }catch (Exception e){

            }

            try {
                vOffset = Integer.parseInt(editTextVOffset.getText().toString().trim());
            }catch (Exception e){

            }

            try {
                height = Integer.parseInt(editTextHeight.getText().toString().trim());
            }catch (Exception e){

            }

            try {
                width = Integer.parseInt(editTextWidth.getText().toString().trim());
            }catch (Exception e){

            }


            // The worker is constructed with every setting and not kept; height and width are
            // passed even when the scale type hides their inputs.
            new ImagesToPdfWorker(context
                ,files,scaleType,width,height,originType,hOffset,vOffset,scaleFactor,oneImagePerPage
            );


        }else {
            General.ShowMessageDialog(context,"Please browse and select images.");
        }

    }
}
