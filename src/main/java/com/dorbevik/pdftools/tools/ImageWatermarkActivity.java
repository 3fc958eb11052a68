/*
 * Collects the settings for stamping an image onto pages of a PDF and hands them to
 * ImageWatermarkWorker. Two picker fragments report back through the two onFragmentInteraction
 * overloads. Those calls store the chosen PDF, as a path plus an open PdfReader, and the image
 * path in fields. Pressing the floating button runs processTask. It requires both choices, copies
 * the spinner, seek bar and text field values into one ImageWatermarkModel kept for the activity's
 * life, and checks the optional page list before constructing the worker.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.fragments.ImagePickerFragment;
import com.dorbevik.pdftools.handlers.ImageWatermarkWorker;
import com.dorbevik.pdftools.models.ImageWatermarkModel;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.PageIndicesParser;
import com.itextpdf.text.pdf.PdfReader;

import java.util.ArrayList;

public class ImageWatermarkActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener, ImagePickerFragment.OnImagePickerFragmentInteractionListener {

    Context context = this;
    /**
     * Path and reader arrive together from the file picker fragment; processTask checks only
     * pdfReader for null before using both.
     */
    String filePath;
    PdfReader pdfReader;
    EditText editTextPageIndices;
    Spinner spinnerScaleType, spinnerPlacement, spinnerPosition;
    SeekBar seekBarOpacity;
    EditText editTextHeight, editTextWidth, editTextScale, editTextXOffset, editTextYOffset, editTextAngle;
    TextView textViewOpacity;
    LinearLayout linearLayoutHeight, linearLayoutWidth, linearLayoutScale;
    /**
     * Set by the image picker fragment; processTask treats null and "" the same, as no image
     * chosen.
     */
    String imagePath;

    /**
     * Created once in onCreate and reused on every press of the button, so a field left blank
     * keeps whatever value an earlier press wrote into the model.
     */
    ImageWatermarkModel imageWatermarkModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_watermark);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processTask();
            }
        });

        // Keeps the soft keyboard closed when the screen opens, even though several EditTexts are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FilePickerFragment filePickerFragment = FilePickerFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, filePickerFragment);
        // Commits only on a fresh start; after recreation the fragment manager restores the
        // earlier picker, and committing again would stack a second copy in the same container.
        if (savedInstanceState == null) fragmentTransaction.commitAllowingStateLoss();

        ImagePickerFragment imagePickerFragment = ImagePickerFragment.newInstance();
        FragmentTransaction imagePickerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        imagePickerFragmentTransaction.add(R.id.frameLayoutImage, imagePickerFragment);
        // Same rule as the PDF picker above, for the image picker in its own container.
        if (savedInstanceState == null) imagePickerFragmentTransaction.commitAllowingStateLoss();

        imageWatermarkModel = new ImageWatermarkModel();
        editTextPageIndices = findViewById(R.id.editTextPages);
        editTextHeight = findViewById(R.id.editTextHeight);
        editTextWidth = findViewById(R.id.editTextWidth);
        editTextScale = findViewById(R.id.editTextScaleFactor);
        editTextXOffset = findViewById(R.id.editTextHorizontalOffset);
        editTextYOffset = findViewById(R.id.editTextVerticalOffset);
        editTextAngle = findViewById(R.id.editTextAngle);
        textViewOpacity =findViewById(R.id.textViewOpacity);
        spinnerPlacement = findViewById(R.id.spinnerPlacement);
        spinnerPosition = findViewById(R.id.spinnerPosition);
        seekBarOpacity = findViewById(R.id.seekBarOpacity);
        // A max of 9 gives ten steps, 0 to 9, which the listener and processTask both shift up by
        // one to cover 10% through 100%.
        seekBarOpacity.setMax(9);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is built by appending a literal "0%", so progress 4 gives p = 5 and
                // the text "50%", and progress 9 gives "100%".
                int p = progress + 1;
                textViewOpacity.setText(p + "0%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        linearLayoutHeight = findViewById(R.id.linearLayoutHeight);
        linearLayoutWidth = findViewById(R.id.linearLayoutWidth);
        linearLayoutScale = findViewById(R.id.linearLayoutScale);
        spinnerScaleType = findViewById(R.id.spinnerScaleType);
        spinnerScaleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 shows the height and width inputs, position 1 shows only the scale
                // factor input, and position 2 hides all three; processTask stores the same index
                // through setScaleType.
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
     * Called by FilePickerFragment; a later pick simply replaces the stored path and reader.
     */
    @Override
    public void onFragmentInteraction(String filePath, PdfReader pdfReader) {
        this.filePath = filePath;
        this.pdfReader = pdfReader;
    }

    /**
     * Overload called by ImagePickerFragment, told apart from the PDF callback by its single
     * parameter.
     */
    @Override
    public void onFragmentInteraction(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Checks that a PDF is chosen first, then an image, showing one dialog and stopping at the
     * first gap. It then fills the model and starts the worker only if the page field is blank or
     * parses without error.
     */
    void processTask(){
        if (pdfReader == null){
            General.ShowMessageDialog(context, "Please browse and select a PDF file.");
        }else if (imagePath == null || imagePath.isEmpty()){
            General.ShowMessageDialog(context, "Please browse and select an image to watermark.");
        }else {

            // image
            imageWatermarkModel.setImgPath(this.imagePath);

            //scale
            imageWatermarkModel.setScaleType(spinnerScaleType.getSelectedItemPosition());
            // Blank inputs are skipped rather than set to zero. Height, width and scale are all
            // read whatever the scale type, so values typed under a hidden layout still reach the
            // model.
            if(!editTextHeight.getText().toString().isEmpty()){
                imageWatermarkModel.setImgHeight(Integer.parseInt(editTextHeight.getText().toString()));
            }
            if(!editTextWidth.getText().toString().isEmpty()){
                imageWatermarkModel.setImgWidth(Integer.parseInt(editTextWidth.getText().toString()));
            }
            if(!editTextScale.getText().toString().isEmpty()){
                // The scale factor is used when scale type 1 is chosen.
                imageWatermarkModel.setImgScaleFactor(Float.parseFloat(editTextScale.getText().toString()));
            }

            // placement & position
            imageWatermarkModel.setContentPlacement(spinnerPlacement.getSelectedItemPosition());
            // Placement and position are stored as raw spinner indices, so their meaning depends
            // on the order of entries in those spinners.
            imageWatermarkModel.setOriginPlace(spinnerPosition.getSelectedItemPosition());
            if(!editTextXOffset.getText().toString().isEmpty()) {
                imageWatermarkModel.setX_offset(Integer.parseInt(editTextXOffset.getText().toString()));
            }
            if(!editTextYOffset.getText().toString().isEmpty()) {
                imageWatermarkModel.setY_offset(Integer.parseInt(editTextYOffset.getText().toString()));
            }
            if(!editTextAngle.getText().toString().isEmpty()) {
                imageWatermarkModel.setRotation(Integer.parseInt(editTextAngle.getText().toString()));
            }
            // Opacity is derived the same way as the label: progress 4 becomes 5f, then 5f / 10 =
            // 0.5, so the model always gets a value from 0.1 to 1.0.
            float f = seekBarOpacity.getProgress();
            f++;
            imageWatermarkModel.setOpacity(f /10);

            // A blank page field sends an empty index list; with text present, the indices come
            // from PageIndicesParser instead.
            if (editTextPageIndices.getText().toString().isEmpty()) {
                // The worker is not kept, so this activity has no further handle on it once the
                // constructor returns.
                new ImageWatermarkWorker(
                        context, pdfReader, filePath
                        ,new ArrayList<Integer>(),imageWatermarkModel
                );
            } else {
                PageIndicesParser pageIndicesParser = new PageIndicesParser(editTextPageIndices.getText().toString());
                String pagesError = pageIndicesParser.getOutputMessage();
                // The parser reports problems through its output message; an empty or
                // whitespace-only message counts as success.
                if (pagesError.trim().isEmpty()) {
                    new ImageWatermarkWorker(context, pdfReader, filePath
                            ,pageIndicesParser.getPageIndices(),imageWatermarkModel
                    );
                } else {
                    // On a parse error no worker is created, but the model has already been
                    // updated with the current inputs.
                    General.ShowMessageDialog(context, pagesError);
                }
            }

        }
    }
}
