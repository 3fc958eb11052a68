/*
 * Screen for cropping pages of a PDF. The picker fragment stores the chosen path and PdfReader
 * through onFragmentInteraction. The floating button calls processTask, which reads four
 * whole-number margins and an optional page list from the text fields and passes everything to a
 * new CropWorker. A blank page field sends an empty list. A non-blank one must parse cleanly
 * through PageIndicesParser, or its message is shown and no worker is created.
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
import android.widget.EditText;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.CropWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.PageIndicesParser;
import com.itextpdf.text.pdf.PdfReader;

import java.util.ArrayList;

public class CropActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener {

    /**
     * Lets the click listener and processTask pass the activity as a Context.
     */
    Context context = this;
    String filePath;
    /**
     * Null until the picker reports a file; processTask checks this before anything else runs.
     */
    PdfReader pdfReader;

    EditText etPageIndices;
    /**
     * Margin inputs that processTask reads as integers.
     */
    EditText etLeft, etTop, etRight, etBottom;

    /**
     * Initializes the activity
     *
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTask();
            }
        });
        //Keep the soft keyboard hidden
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //Enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Initialize file picker fragment and add it to FrameLayout
        FilePickerFragment filePickerFragment = FilePickerFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, filePickerFragment);
        // Committed only on a fresh start, since a re-created activity gets the earlier picker
        // back from the fragment manager.
        if (savedInstanceState == null) fragmentTransaction.commitAllowingStateLoss();
        //Initialize components
        etPageIndices = findViewById(R.id.editTextPages);
        etLeft = findViewById(R.id.editTextLeft);
        etTop = findViewById(R.id.editTextTop);
        etRight = findViewById(R.id.editTextRight);
        etBottom = findViewById(R.id.editTextBottom);
    }

    /**
     * Press back button
     *
     * @param item Menu item
     * @return True if successful, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
        switch (item.getItemId()) {
            // The up arrow in the toolbar acts as back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    /**
     * Handle file selection event
     */
    @Override
    public void onFragmentInteraction(String path, PdfReader reader) {
        // Replaces any earlier selection; processTask reads these fields only at click time.
        filePath = path;
        pdfReader = reader;
    }

    public void processTask() {
        // Each margin stays 0 when its field is blank or not a whole number, because the parse
        // exception is swallowed. For example, '12' gives 12, while '', '1.5' or 'abc' give 0.
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        try {
            left = Integer.parseInt(etLeft.getText().toString());
        } catch (Exception ex) {}
        try {
            right = Integer.parseInt(etRight.getText().toString());
        } catch (Exception ex) {}
        try {
            top = Integer.parseInt(etTop.getText().toString());
        } catch (Exception ex) {}
        try {
            bottom = Integer.parseInt(etBottom.getText().toString());
        } catch (Exception ex) {}
        //Check if a correct file is chosen and process
        if (pdfReader == null) {
            // The margins parsed above go unused on this path.
            General.ShowMessageDialog(context,"Please browse and select a PDF file.");
        } else if (etPageIndices.getText().toString().trim().isEmpty()) {
            // Blank or whitespace-only text skips parsing, and the worker gets an empty list
            // instead.
            new CropWorker(context, pdfReader, filePath, new ArrayList<Integer>(), left, top, right, bottom);
        } else {
            PageIndicesParser pageIndicesParser = new PageIndicesParser(etPageIndices.getText().toString());
            String pagesError = pageIndicesParser.getOutputMessage();
            // A parser message that is empty or only whitespace counts as success; any other text
            // is an error.
            if (pagesError.trim().isEmpty()) {
                // The margins are passed in left, top, right, bottom order.
                new CropWorker(context, pdfReader, filePath, pageIndicesParser.getPageIndices(), left, top, right, bottom);
            } else {
                // The parser's message is shown as is, and no worker is created.
                General.ShowMessageDialog(context,pagesError);
            }
        }
    }
}
