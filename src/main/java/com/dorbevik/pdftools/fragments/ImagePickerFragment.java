package com.dorbevik.pdftools.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivity;
import com.dorbevik.pdftools.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ImagePickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImagePickerFragment extends Fragment
{
    // Image picker activity result code
    public static int IMAGE_PICK = 1002;
    /**
     * Lets the user pick one image in AlbumSelectActivity; its path is then passed to the host
     * activity.
     */
    TextView textViewImageName;
    /**
     * Shows the folder holding the picked image, not its full path.
     */
    TextView textViewImagePath;
    Context context;
    /**
     * Null until an image is picked, and set again on each later pick.
     */
    public String imagePath;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public ImagePickerFragment() {
        // Required empty public constructor
    }

    public static ImagePickerFragment newInstance() {
        ImagePickerFragment fragment = new ImagePickerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_image_picker, container, false);

        textViewImageName = view.findViewById(R.id.textViewImageName);
        textViewImagePath = view.findViewById(R.id.textViewImagePath);
        final LinearLayout linearLayoutSelectImage = view.findViewById(R.id.linearLayoutSelectImage);

        // For image selection
        linearLayoutSelectImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                initImageSelection();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the picker Intent in initImageSelection.
        this.context = context;
        // The host activity must implement OnImagePickerFragmentInteractionListener, or attaching
        // fails at once.
        if (context instanceof OnImagePickerFragmentInteractionListener) {
            mListener = (OnImagePickerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnImagePickerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so a result that arrives after detaching is not passed on.
        mListener = null;
    }

    void initImageSelection(){
        Intent i = new Intent(context, AlbumSelectActivity.class);
        // One image only; AlbumSelectActivity refuses a second pick until the first is undone.
        i.putExtra("limit", 1);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(i, IMAGE_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result of this fragment's own pick request with RESULT_OK is handled; a cancel
        // does nothing.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == IMAGE_PICK)
        {
            // The limit is 1, so only the first returned image is used.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            imagePath = images.get(0).getPath();
            textViewImageName.setText(images.get(0).getName());
            // For "/sdcard/DCIM/a.jpg" this shows "/sdcard/DCIM".
            textViewImagePath.setText(new File(imagePath).getParent());
            if (mListener != null) {
                mListener.onFragmentInteraction(imagePath);
            }
        }
    }

    public interface OnImagePickerFragmentInteractionListener {
        void onFragmentInteraction(String imagePath);
    }

    private OnImagePickerFragmentInteractionListener mListener;
}
