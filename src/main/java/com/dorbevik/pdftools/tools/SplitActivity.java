/*
 * Splits a PDF chosen in FilePickerFragment. The fragment hands back the path and a PdfReader
 * through onFragmentInteraction. The radio group sets splitTypeIndex and the hint of the single
 * input field. The floating button runs processTask, which checks that a PDF is loaded, checks the
 * input for the current mode, and then creates a SplitWorker with page indices or a count.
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
import android.widget.RadioGroup;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.SplitWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.PageIndicesParser;
import com.itextpdf.text.pdf.PdfReader;

/**
 * Screen that splits the PDF picked in the fragment before given pages, into a number of files or
 * into files of a number of pages.
 */
public class SplitActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener{

    /**
     * Both stay null until the fragment reports a picked file; processTask checks pdfReader first.
     */
    String filePath;
    PdfReader pdfReader;
    EditText etPageIndices;
    RadioGroup radioGroup;
    /**
     * No change event fires at start, so the mode stays 0 until the user checks another button.
     */
    int splitTypeIndex;//0 at page numbers, 1 number of files, 2 number of pages
    Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTask();
            }
        });
        // Keeps the keyboard hidden when the screen opens, even with an input field on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FilePickerFragment filePickerFragment=FilePickerFragment.newInstance();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, filePickerFragment);
        // Committed only on a fresh start; after recreation the fragment manager restores the
        // existing fragment, and adding it again would stack a second copy.
        if(savedInstanceState==null) transaction.commitAllowingStateLoss();

        etPageIndices=findViewById(R.id.editTextPages);
        radioGroup=findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switches on the checked button's id; an id not listed leaves the mode and the
                // hint unchanged.
                switch (i){
                    case R.id.radioButtonPages:{
                        splitTypeIndex=0;
                        etPageIndices.setHint(R.string.pages);
                        break;
                    }
                    case R.id.radioButtonFiles:{
                        splitTypeIndex=1;
                        etPageIndices.setHint(R.string.split_files);
                        break;
                    }
                    case R.id.radioButtonPagesEach:{
                        splitTypeIndex=2;
                        etPageIndices.setHint(R.string.split_pages);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // True for Up, which this method handles; any other item returns whatever the superclass
        // returns.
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

    @Override
    public void onFragmentInteraction(String filePath, PdfReader pdfReader) {
        this.filePath=filePath;
        this.pdfReader=pdfReader;
    }

    public void processTask(){
        // Read once and used by every mode: as page numbers in mode 0, as a count otherwise.
        String text=etPageIndices.getText().toString();
        if(pdfReader==null){
            General.ShowMessageDialog(context, "Please browse and select a PDF file.");
        }
        else if(splitTypeIndex==0){
            if(text.trim().isEmpty()){
                General.ShowMessageDialog(context, "Enter page numbers and/or range (e.g. 4, 8, 6-24, 42) separated by commas.");
            }
            else{
                PageIndicesParser pageIndicesParser=new PageIndicesParser(text);
                String pagesError=pageIndicesParser.getOutputMessage();
                // The parser reports problems as text; an empty or blank message means the indices
                // are usable.
                if(pagesError.trim().isEmpty()){
                    // Mode 0 passes the parsed indices with both counts set to 0.
                    new SplitWorker(context, pdfReader, filePath, pageIndicesParser.getPageIndices(), 0, 0, 0);
                }
                else {
                    General.ShowMessageDialog(context, pagesError);
                }
            }
        }
        else{
            // Stays 0 when parsing fails, as for "abc", "2.5" or a number too large for an int; "3
            // " parses as 3 after the trim.
            int number=0;
            try{
                number=Integer.parseInt(text.trim());
            }
            catch (NumberFormatException e){
                // Left at 0, so the check below rejects it.
            }
            // Also rejects 0 and negatives, so "-2" gets the same message as a parse failure.
            if(number<1){
                General.ShowMessageDialog(context, "Enter a whole number of 1 or more.");
            }
            else if(splitTypeIndex==1){
                // The count goes in the number-of-files slot with mode 1; "5" gives (null, 5, 0,
                // 1).
                new SplitWorker(context, pdfReader, filePath, null, number, 0, 1);
            }
            else{
                // The count goes in the pages-per-file slot with mode 2; "5" gives (null, 0, 5,
                // 2).
                new SplitWorker(context, pdfReader, filePath, null, 0, number, 2);
            }
        }
    }
}
