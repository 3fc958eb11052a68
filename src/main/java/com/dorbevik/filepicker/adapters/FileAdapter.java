/*
 * Binds a list of FileModel entries to list rows, inflating the given row layout only when no
 * recycled row is passed in. Each row gets a file or folder icon, the entry's name, its path with
 * the name cut off, and, for files only, the size in whole kilobytes. Selected entries get a
 * darker background, and unselected ones get a ripple selector.
 */
package com.dorbevik.filepicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevik.filepicker.R;
import com.dorbevik.filepicker.models.FileModel;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends BaseAdapter {

    /**
     * Stored as passed, not copied, so adapter positions are indexes into the caller's list.
     */
    private ArrayList<FileModel> listItems;
    private Context context;
    /**
     * Layout resource inflated for new rows; it must contain every view id that getView looks up.
     */
    private int layoutView;

    public FileAdapter(ArrayList<FileModel> listItems, Context context, int layoutView)
    {
        this.listItems = listItems;
        this.context = context;
        this.layoutView = layoutView;
    }

    @Override
    public int getCount()
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int index)
    {
        return listItems.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // The id is just the position, so ids change whenever entries are added or removed before
        // it.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent)
    {
        // Rows are reused when the list recycles them, so every field below must be set on both
        // branches to clear the previous row's content.
        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutView, null);
        }

        ImageView icon = convertView.findViewById(R.id.imageViewIcon);
        TextView title = convertView.findViewById(R.id.textViewTitle);
        TextView path = convertView.findViewById(R.id.textViewPath);
        TextView size = convertView.findViewById(R.id.textViewSize);
        LinearLayout linearLayoutListItem = convertView.findViewById(R.id.linearLayoutListItem);

        // The background is set in both cases so a recycled row that was selected does not keep
        // the dark color.
        if (listItems.get(index).isSelected())
            linearLayoutListItem.setBackgroundResource(R.color.colorBackgroundDarker);
        else
            linearLayoutListItem.setBackgroundResource(R.drawable.selector_ripple);
        if (listItems.get(index).isFile())
        {
            icon.setImageResource(R.drawable.ic_file);
            // Integer division truncates, so a 5000-byte file shows "4 KBs " and anything under
            // 1024 bytes shows "0 KBs ".
            size.setText((new File(listItems.get(index).getFilePath()).length()/1024) + " KBs ");
        }
        else
        {
            icon.setImageResource(R.drawable.ic_folder);
            // Cleared for folders because a recycled row may still show an earlier file's size.
            size.setText("");
        }
        title.setText(listItems.get(index).getFileName());
        // Only the trailing file name is cut off, so "/docs/a/a" with name "a" becomes "/docs/a/".
        path.setText(listItems.get(index).getFilePath().substring(0, listItems.get(index).getFilePath().length() - listItems.get(index).getFileName().length()));

        return convertView;
    }

}
