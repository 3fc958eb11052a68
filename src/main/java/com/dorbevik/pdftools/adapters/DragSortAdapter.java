/*
 * Backs a reorderable list of path strings. Each row shows just the file name when the string
 * names an existing file, and otherwise shows the string itself. The adapter keeps the caller's
 * list object, so remove and insert change that same list and then refresh the view. That lets a
 * drag-sort list move an item by removing it and inserting it at a new position.
 */
package com.dorbevik.pdftools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbevik.pdftools.R;

import java.io.File;
import java.util.ArrayList;

public class DragSortAdapter extends BaseAdapter {

    private ArrayList<String> listItems;
    private Context context;
    private int layoutView;

    public DragSortAdapter(ArrayList<String> listItems, Context context, int layoutView) {
        this.listItems = listItems;
        this.context = context;
        this.layoutView = layoutView;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public String getItem(int index) {
        return listItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so an item's id changes whenever it moves.
        return index;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutView, null);
        }
        TextView title = convertView.findViewById(R.id.textViewTitle);
        File f = new File(listItems.get(index));
        // An existing path such as "/sdcard/Docs/a.pdf" shows as "a.pdf"; a string naming no file
        // is shown unchanged.
        if(f.exists())
            title.setText(f.getName());
        else
            title.setText(listItems.get(index));
        return convertView;
    }

    //remove an item
    public void remove(Object object) {
        // Only the first equal string is removed, so with duplicate paths the earliest one goes.
        listItems.remove(object);
        notifyDataSetChanged();
    }

    //insert an item
    public void insert(Object object, int index) {
        // The index must lie between 0 and size, and the object must be a String or the cast
        // throws.
        listItems.add(index, (String)object);
        notifyDataSetChanged();
    }
}
