/*
 * Provides a screen that password-protects a picked PDF. The embedded FilePickerFragment hands
 * back the path and an open PdfReader through onFragmentInteraction. The floating button runs
 * processTask, which checks the inputs in a fixed order and stops at the first failure with a
 * message dialog. When every check passes, it constructs a LockWorker with the reader, the path, a
 * read password and a write password. A checkbox decides whether the write password is typed
 * separately or is the read password again.
 */
package com.dorbevik.pdftools.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.fragments.FilePickerFragment;
import com.dorbevik.pdftools.handlers.LockWorker;
import com.dorbevik.pdftools.utilities.General;
import com.itextpdf.text.pdf.PdfReader;

public class LockActivity extends AppCompatActivity implements FilePickerFragment.OnFragmentInteractionListener{

    /**
     * Both filePath and pdfReader stay null until the picker fragment reports a file, so
     * processTask treats a null pdfReader as "no file chosen yet".
     */
    String filePath;
    PdfReader pdfReader;
    EditText editTextPassword, editTextConfirmPassword, editTextWritePassword, editTextConfirmWritePassword;
    Context context=this;
    /**
     * Mirrors the checkbox state and is read only in processTask, where it gates the
     * write-password checks and chooses the worker's second password.
     */
    boolean isDifferentPassword=false;
    LinearLayout linearLayoutWriteAccess;
    CheckBox checkBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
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
        // State-loss commit is used so adding the picker cannot throw if onCreate runs after state
        // was saved; the fragment may then not be restored. On a restore the saved picker comes
        // back by itself, so none is added then.
        if(savedInstanceState==null) transaction.commitAllowingStateLoss();

        editTextPassword=findViewById(R.id.editTextPassword);
        editTextConfirmPassword=findViewById(R.id.editTextConfirm);
        editTextWritePassword=findViewById(R.id.editTextWritePassword);
        editTextConfirmWritePassword=findViewById(R.id.editTextWriteConfirm);
        // Each of the four fields is masked, so typed characters show as dots.
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        editTextConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        editTextWritePassword.setTransformationMethod(new PasswordTransformationMethod());
        editTextConfirmWritePassword.setTransformationMethod(new PasswordTransformationMethod());

        linearLayoutWriteAccess=findViewById(R.id.linearLayoutWriteAccess);
        checkBox=findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The flag is updated together with the visibility, so a hidden write-access
                // section is never validated or used.
                isDifferentPassword=checked;
                if(checked){
                    linearLayoutWriteAccess.setVisibility(View.VISIBLE);
                }
                else {
                    linearLayoutWriteAccess.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow is handled as Back and reported as consumed; any other item goes to the
        // superclass and its result is returned.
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

    /**
     * Each branch shows at most one dialog, so the user fixes one problem per tap. Emptiness
     * checks trim the text, but the equality checks compare the raw text, and the worker gets
     * trimmed values. For example, "abc " typed in both fields passes, and the worker receives
     * "abc".
     */
    void processTask(){
        if(pdfReader==null){
            General.ShowMessageDialog(context, "Please browse and select a PDF file.");
        }
        else if(editTextPassword.getText().toString().trim().isEmpty()){
            General.ShowMessageDialog(context, "Enter password.");
        }
        else if(editTextConfirmPassword.getText().toString().trim().isEmpty()){
            General.ShowMessageDialog(context, "Enter confirm password.");
        }
        else if(!editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString())){
            General.ShowMessageDialog(context, "Password not confirmed.");
        }
        else if(editTextWritePassword.getText().toString().trim().isEmpty() && isDifferentPassword){
            General.ShowMessageDialog(context, "Enter write access password.");
        }
        else if(editTextConfirmWritePassword.getText().toString().trim().isEmpty() && isDifferentPassword){
            General.ShowMessageDialog(context, "Enter confirm write access password.");
        }
        else if(!editTextWritePassword.getText().toString().equals(editTextConfirmWritePassword.getText().toString())
                && isDifferentPassword){
            General.ShowMessageDialog(context, "Write access password not confirmed.");
        }
        else{
            // With the checkbox ticked, the write-access password is sent separately. Otherwise
            // the read password is passed for both arguments.
            if(isDifferentPassword) {
                new LockWorker(context, pdfReader, filePath, editTextPassword.getText().toString().trim(),
                        editTextWritePassword.getText().toString().trim());
            }
            else{
                new LockWorker(context, pdfReader, filePath, editTextPassword.getText().toString().trim(),
                        editTextPassword.getText().toString().trim());
            }
        }
    }

}
