/*
 * Collects two or more PDF paths, lets the user reorder or remove them, and hands the files to
 * MergeWorker in list order. Tapping the select row opens FilePickerActivity in multi-select mode,
 * and each returned batch is appended to listItems. The DragSortListView edits listItems through
 * DragSortAdapter. refreshItems then updates the count label and hides the list while it is empty.
 * processTask turns the current order into a File array.
 */
package com.dorbevik.pdftools.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevik.filepicker.FilePickerActivity;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.adapters.DragSortAdapter;
import com.dorbevik.pdftools.handlers.MergeWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.views.DragSortController;
import com.dorbevik.pdftools.views.DragSortListView;

import java.io.File;
import java.util.ArrayList;

public class MergeActivity extends AppCompatActivity {

    TextView textViewFilePath;
    Context context=this;
    /**
     * This request code is sent with the picker intent and checked again in onActivityResult, so
     * only results from that launch are appended.
     */
    public static int FILE_PICK=1001;

    /**
     * filePaths holds only the most recent picker batch, while listItems holds every path chosen
     * so far in display order.
     */
    ArrayList<String> filePaths;
    ArrayList<String> listItems;
    DragSortAdapter dragSortAdapter;
    DragSortListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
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

        textViewFilePath=findViewById(R.id.textViewFilePath);

        LinearLayout linearLayoutSelectFile=findViewById(R.id.linearLayoutSelectFile);

        linearLayoutSelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFileSelection(".pdf", true);
            }
        });


        listView=findViewById(R.id.listViewFilesToMerge);

        listItems=new ArrayList<String>();
        // The adapter is built over listItems, which is why code that changes listItems directly
        // follows up with notifyDataSetChanged in refreshItems.
        dragSortAdapter=new DragSortAdapter(listItems, this.getApplicationContext(), R.layout.layout_listitem_reorder);
        listView.setAdapter(dragSortAdapter);

        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);

        // Dragging starts only from the row's icon handle. Sorting is on and swipe removal is off,
        // so removal is done through the long-press context menu.
        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.imageViewIcon);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);

        // Long-pressing a row opens the menu built in onCreateContextMenu, which has a single
        // "Remove" entry.
        registerForContextMenu(listView);

        listView.setVisibility(View.GONE);

        filePaths=new ArrayList<String>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal=true;

        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal=super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * The picker receives an extension filter and a flag allowing several files to be chosen at
     * once, under the keys "Extensions" and "Multiple".
     */
    void initFileSelection(String extn, boolean multiple){
        Intent i=new Intent(context, FilePickerActivity.class);
        i.putExtra("Extensions", extn);
        i.putExtra("Multiple", multiple);
        startActivityForResult(i, FILE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode==RESULT_OK && requestCode==FILE_PICK){
            // The returned paths are appended, not swapped in. Picking two files and then one more
            // gives three rows and "3 FILES SELECTED".
            filePaths=(ArrayList<String>) data.getSerializableExtra("FILE_PATHS");
            for(String s : filePaths){
                listItems.add(s);
            }
            refreshItems();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, v.getId(), 0, "Remove");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row position is captured before the dialog opens, because the YES callback runs
        // later and removes that index.
        final int selectedIndex=info.position;
        if(item.getTitle()=="Remove") {

            new AlertDialog.Builder(context)
                    .setTitle(listItems.get(selectedIndex))
                    .setMessage("Remove this item from list?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            listItems.remove(selectedIndex);
                            refreshItems();
                        }
                    })
                    .setNegativeButton("NO", null).show();
            return true;
        }

        return false;
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Dropping a row onto its own place does nothing. The row is taken out of
                    // listItems by index and not by value, so when the same path was added twice,
                    // only the dragged copy moves.
                    if (from != to) {
                        String item = dragSortAdapter.getItem(from);
                        listItems.remove(from);
                        dragSortAdapter.insert(item, to);
                    }
                }
            };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            dragSortAdapter.remove(dragSortAdapter.getItem(which));
        }
    };

    void refreshItems(){
        dragSortAdapter.notifyDataSetChanged();
        // The label counts listItems, not the last batch, so it stays correct after removals.
        textViewFilePath.setText(""+listItems.size()+" FILES SELECTED");
        if(listItems.size()>0){
            listView.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.GONE);
        }
    }

    void processTask(){
        // Merging needs at least two files; zero and one each get their own message.
        if(listItems.size()==0){
            General.ShowMessageDialog(context, "Please select PDF files!");
        }
        else if(listItems.size()==1){
            General.ShowMessageDialog(context, "Please select at least two PDF files!");
        }
        else {
            // Array order follows the list's current order after any drags, and that order is
            // passed to MergeWorker.
            File[] files = new File[listItems.size()];
            for(int i=0; i<files.length;i++){
                files[i]=new File(listItems.get(i));
            }
            new MergeWorker(context, files);
        }
    }

}
