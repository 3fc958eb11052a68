/*
 * Lets the user choose one PDF through the file picker activity, opens it with iText and hands the
 * path and open reader to the hosting activity. A tap on the select area starts the picker, and
 * its result arrives in onActivityResult. That method tries to open the file and, on success,
 * shows the file name and folder and calls the host's listener. An encrypted file brings up a
 * password dialog whose OK button retries the open, and other failures show an error message. The
 * host must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.dorbevik.pdftools.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevik.filepicker.FilePickerActivity;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.General;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user pick one PDF and opens it, asking for a password when needed; the opened
 * reader is then passed to the host activity.
 * Use the {@link FilePickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilePickerFragment extends Fragment
{
    // PDF File picker activity result code
    public static int FILE_PICK = 1001;
    /**
     * Shows the name and folder of the last opened file; the folder text is also sent to the
     * picker as its starting path.
     */
    TextView textViewFileName;
    TextView textViewFilePath;
    /**
     * Set in onAttach and used to start the picker and build dialogs, so neither can run before
     * attach.
     */
    Context context;
    /**
     * Path from the latest pick, kept even when opening it fails.
     */
    public String filePath;
    /**
     * Reader for the latest successfully opened file, or null while none is open.
     */
    PdfReader reader = null;

    public FilePickerFragment() {
        // Required empty public constructor
    }

    public static FilePickerFragment newInstance() {
        FilePickerFragment fragment = new FilePickerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_file_picker, container, false);

        textViewFileName = view.findViewById(R.id.textViewFileName);
        textViewFilePath = view.findViewById(R.id.textViewFilePath);
        final LinearLayout linearLayoutSelectFile = view.findViewById(R.id.linearLayoutSelectFile);

        // For PDF FIle selection
        linearLayoutSelectFile.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Asks for a single .pdf file, starting from the folder currently shown.
                initFileSelection(".pdf", false, textViewFilePath.getText().toString());
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Fails fast so later code can count on a host to report to.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so a result arriving after detach is not reported; every callback checks it for
        // null.
        mListener = null;
    }

    /**
     * The extension filter, multi-select flag and start path reach the picker as extras under
     * these keys.
     */
    void initFileSelection(String extn, boolean multiple, String path){
        Intent i = new Intent(context, FilePickerActivity.class);
        i.putExtra("Extensions", extn); //".*" or ".jpg" or ".mp3"
        i.putExtra("Multiple", multiple); //true or false
        i.putExtra("Path", path);
        // FILE_PICK lets onActivityResult tell this request's result apart.
        startActivityForResult(i, FILE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ArrayList<String> mediaPaths;
        Activity activity = getActivity();

        // Cancelled picks and other requests fall through and leave the current file untouched.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == FILE_PICK)
        {
            // Select single file
            mediaPaths = (ArrayList<String>) data.getSerializableExtra("FILE_PATHS");
            // Only the first returned path is used, matching the single-selection request.
            filePath = mediaPaths.get(0);
            // Cleared first so a failed open leaves no reader from an earlier file.
            reader = null;

            try
            {
                reader = new PdfReader(filePath);
                if (reader != null)
                {
                    textViewFileName.setText(new File(filePath).getName());
                    // Cuts the file name off the end of the path, leaving its folder.
                    textViewFilePath.setText(filePath.substring(0, filePath.length() - new File(filePath).getName().length()));
                    if (mListener != null) {
                        mListener.onFragmentInteraction(filePath, reader);
                    }
                }
            }
            catch (BadPasswordException ex)
            {
                // iText throws BadPasswordException for an encrypted PDF opened without the right
                // password. The user is asked for one, and the dialog retries the open.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Enter Password");
                builder.setMessage("File: " + filePath);

                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 20 dp margin is converted to pixels for this screen's density.
                int margin = General.ConvertDpToPixel(20, context);
                params.setMargins(margin, margin, margin, margin);

                final EditText input = new EditText(context);
                input.setHint("Enter Password");
                input.setTextSize(16);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                layout.addView(input, params);

                builder.setView(layout);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try {
                            // The typed text is turned into bytes with the platform default
                            // charset and given to iText as the password.
                            reader = new PdfReader(filePath, input.getText().toString().getBytes());
                            if (reader != null)
                            {
                                textViewFileName.setText(new File(filePath).getName());
                                // For "/sdcard/Docs/a.pdf" (18 characters) the name "a.pdf" has 5,
                                // so substring(0, 13) leaves "/sdcard/Docs/".
                                textViewFilePath.setText(filePath.substring(0, filePath.length() - new File(filePath).getName().length()));
                                if (mListener != null) {
                                    mListener.onFragmentInteraction(filePath, reader);
                                }
                            }
                        }
                        catch (BadPasswordException ex)
                        {
                            // A wrong password only shows a message; the user must pick the file
                            // again to retry.
                            General.ShowMessageDialog(context, "Invalid Password", "Unable to access file \"" + filePath + "\"");
                        }
                        catch (Exception e)
                        {
                            General.ShowMessageDialog(context, "File Error", "Unable to access file \"" + filePath + "\"");
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports nothing to the host and leaves reader null.
                        dialog.cancel();
                    }
                });
                builder.show();
            }
            catch (Exception e)
            {
                // Any other failure while opening, such as an unreadable or damaged file, ends up
                // here.
                General.ShowMessageDialog(context, "File Error", "Unable to access file \"" + filePath + "\"");
            }
        }
    }

    /**
     * Implemented by the host activity, which receives the chosen path together with the already
     * opened reader.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String filePath, PdfReader pdfReader);
    }

    private OnFragmentInteractionListener mListener;
}
