/*
 * Screen for compressing a PDF. A FilePickerFragment placed in the frame layout reports the chosen
 * path and open PdfReader through onFragmentInteraction. The floating button then hands both to a
 * new CompressWorker. Until the picker reports, pdfReader is null and the button only shows a
 * prompt.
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
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.CompressWorker;
import com.dorbevik.pdftools.utilities.General;
import com.itextpdf.text.pdf.PdfReader;

public class CompressActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener {

    /**
     * Lets the anonymous click listener pass the activity as a Context without qualifying this.
     */
    Context context = this;
    String filePath;
    /**
     * Null until the picker calls onFragmentInteraction. Neither field is written to the
     * saved-state bundle, so a re-created activity starts with both null.
     */
    PdfReader pdfReader;

    /**
     * Initializes the activity
     *
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check if a correct file is chosen and process
                if (pdfReader == null) {
                    General.ShowMessageDialog(context,"Please browse and select a PDF file.");
                } else {
                    // The worker is constructed and not kept; this activity makes no further call
                    // on it.
                    new CompressWorker(context, pdfReader, filePath);
                }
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
        // On re-creation the fragment manager restores the earlier picker, so the transaction is
        // committed only on a fresh start to avoid a second copy. The state-loss variant does not
        // throw if state was already saved.
        if (savedInstanceState == null) fragmentTransaction.commitAllowingStateLoss();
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
            // The toolbar's up arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Other items are left to the superclass, and its answer is returned.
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
        // Each new selection replaces the previous path and reader.
        filePath = path;
        pdfReader = reader;
    }
}
