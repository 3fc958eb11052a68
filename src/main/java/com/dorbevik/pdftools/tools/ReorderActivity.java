/*
 * Lets the user drag a PDF's pages into a new order and then builds a reordered copy with
 * ReorderWorker. When the picker fragment returns a reader, onFragmentInteraction fills listItems
 * with one row per page, numbered from 1. The rows are reordered by dragging, and processTask
 * reads their numbers top to bottom as the new page sequence.
 */
package com.dorbevik.pdftools.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.adapters.DragSortAdapter;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.ReorderWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.views.DragSortController;
import com.dorbevik.pdftools.views.DragSortListView;
import com.itextpdf.text.pdf.PdfReader;

import java.util.ArrayList;

public class ReorderActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener{

    String filePath;
    Context context=this;
    PdfReader pdfReader;

    /**
     * Each entry is a page number as text, starting at 1. The on-screen order is the output order.
     */
    ArrayList<String> listItems;
    DragSortAdapter dragSortAdapter;
    DragSortListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reorder);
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

        FilePickerFragment filePickerFragment=FilePickerFragment.newInstance();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, filePickerFragment);
        if(savedInstanceState==null) transaction.commitAllowingStateLoss();

        listView=findViewById(R.id.listViewFilesToMerge);

        listItems=new ArrayList<String>();
        dragSortAdapter=new DragSortAdapter(listItems, this.getApplicationContext(), R.layout.layout_listitem_reorder);
        listView.setAdapter(dragSortAdapter);

        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);

        DragSortController controller = new DragSortController(listView);
        controller.setDragHandleId(R.id.imageViewIcon);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(DragSortController.ON_DRAG);

        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(true);

        // The list stays hidden until a file has been picked and its pages have been loaded.
        listView.setVisibility(View.GONE);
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

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Removing by value finds the right row because every page number appears only
                    // once.
                    if (from != to) {
                        String item = dragSortAdapter.getItem(from);
                        dragSortAdapter.remove(item);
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

    @Override
    public void onFragmentInteraction(String filePath, PdfReader pdfReader) {
        this.filePath=filePath;
        this.pdfReader=pdfReader;
        // Each new pick clears and rebuilds the rows. A 3-page file gives "1", "2", "3", and
        // dragging "3" to the top yields 3, 1, 2.
        int pageCount=pdfReader.getNumberOfPages();
        listItems.clear();
        for(int i=0; i<pageCount;i++){
            listItems.add((i+1)+"");
        }
        refreshItems();
    }

    void refreshItems(){
        dragSortAdapter.notifyDataSetChanged();
        // The list is only ever shown here and never hidden again, since a picked file always
        // supplies the rows.
        if(listItems.size()>0){
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row label is parsed back to an Integer in display order, so the worker receives page
     * numbers starting at 1, such as [3, 1, 2].
     */
    void processTask(){
        if(pdfReader==null){
            General.ShowMessageDialog(context, "Please browse and select a PDF file.");
        }
        else {
            ArrayList<Integer> pageIndices=new ArrayList<>();
            for(int i=0; i<listItems.size();i++){
                pageIndices.add(Integer.parseInt(listItems.get(i)));
            }
            new ReorderWorker(context, pdfReader, filePath, pageIndices);
        }
    }

}
