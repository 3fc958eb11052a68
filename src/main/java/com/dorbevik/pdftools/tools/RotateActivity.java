/*
 * Rotates pages of a picked PDF by a chosen multiple of 90 degrees through RotateWorker. The
 * picker fragment supplies the path and a reader. A radio group sets the orientation code, and an
 * optional text field names the pages. processTask either passes an empty page list when the field
 * is blank, or runs the text through PageIndicesParser and shows the parser's message instead of
 * starting the worker.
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
import com.dorbevik.pdftools.handlers.RotateWorker;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.PageIndicesParser;
import com.itextpdf.text.pdf.PdfReader;

import java.util.ArrayList;

public class RotateActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener{

    String filePath;
    PdfReader pdfReader;
    EditText etPageIndices;
    RadioGroup radioGroup;
    /**
     * As an int field, orientation starts at 0 when no radio button has been chosen yet.
     */
    int orientation;//0,1,2,3 for 0, 90, 180, 270 degrees
    Context context=this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);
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

        etPageIndices=findViewById(R.id.editTextPages);
        radioGroup=findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each button id maps to a code from 0 to 3. An id not listed here leaves the
                // previous code unchanged.
                switch (i){
                    case R.id.radioButton0:{
                        orientation=0;
                        break;
                    }
                    case R.id.radioButton90:{
                        orientation=1;
                        break;
                    }
                    case R.id.radioButton180:{
                        orientation=2;
                        break;
                    }
                    case R.id.radioButton270:{
                        orientation=3;
                        break;
                    }
                }
            }
        });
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

    @Override
    public void onFragmentInteraction(String filePath, PdfReader pdfReader) {
        this.filePath=filePath;
        this.pdfReader=pdfReader;
    }

    public void processTask(){
        if(pdfReader==null){
            General.ShowMessageDialog(context, "Please browse and select a PDF file.");
        }
        else{
            // A blank page field sends an empty index list to RotateWorker rather than going
            // through the parser.
            if(etPageIndices.getText().toString().trim().isEmpty()){
                new RotateWorker(context, pdfReader, filePath, new ArrayList<Integer>(), orientation);
            }
            else{
                PageIndicesParser pageIndicesParser=new PageIndicesParser(etPageIndices.getText().toString());
                // The parser reports problems as a message. A blank message means the text was
                // accepted and getPageIndices can be used. Otherwise the message itself is shown
                // to the user.
                String pagesError=pageIndicesParser.getOutputMessage();
                if(pagesError.trim().isEmpty()){
                    new RotateWorker(context, pdfReader, filePath, pageIndicesParser.getPageIndices(), orientation);
                }
                else {
                    General.ShowMessageDialog(context, pagesError);
                }
            }
        }

    }
}
