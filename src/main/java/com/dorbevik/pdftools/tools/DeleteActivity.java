/*
 * Screen for deleting chosen pages from a PDF. The picker fragment supplies the path and PdfReader
 * through onFragmentInteraction. The floating button hides the soft keyboard and calls
 * processTask, which requires both a picked file and a non-empty page list. PageIndicesParser
 * parses that list, and a DeleteWorker is created with the parsed indices only when the parser's
 * output message is blank. Otherwise the message is shown.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.DeleteWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.PageIndicesParser;
import com.itextpdf.text.pdf.PdfReader;

public class DeleteActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener {
    /**
     * Lets the click listener and processTask pass the activity as a Context.
     */
    Context context = this;
    String filePath;
    /**
     * Null until the picker reports a file.
     */
    PdfReader pdfReader;

    EditText etPageIndices;

    /**
     * Initializes the activity
     *
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any keyboard left open from typing page numbers, using the button's window
                // token, before a dialog or the worker starts.
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
        // Only a fresh start commits, because on re-creation the fragment manager already restores
        // the picker.
        if (savedInstanceState == null) fragmentTransaction.commitAllowingStateLoss();
        //Initialize components
        etPageIndices = findViewById(R.id.editTextPages);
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
            // The toolbar's up arrow is routed to back.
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
        // Each selection overwrites the previous one; nothing is checked here.
        filePath = path;
        pdfReader = reader;
    }

    public void processTask() {
        //Check if a correct file is chosen and process
        if (pdfReader == null) {
            General.ShowMessageDialog(context,"Please select a PDF file!");
        } else if (etPageIndices.getText().toString().trim().isEmpty()) {
            // Because of the trim, text of only spaces also counts as empty, so no worker ever
            // runs without page input.
            General.ShowMessageDialog(context,"Enter page numbers and/or range (e.g. 4, 8, 6-24, 42) separated by commas.");
        } else {
            PageIndicesParser pageIndicesParser = new PageIndicesParser(etPageIndices.getText().toString());
            String pagesError = pageIndicesParser.getOutputMessage();
            // An output message that is empty or only whitespace means the list parsed; any other
            // text is shown as the error.
            if (pagesError.trim().isEmpty()) {
                // The worker receives the parsed indices, not the raw text.
                new DeleteWorker(context, pdfReader, filePath, pageIndicesParser.getPageIndices());
            } else {
                General.ShowMessageDialog(context,pagesError);
            }
        }
    }
}
