/*
 * Backs a reorderable list of image entries, each row showing the entry's title and its thumbnail
 * cropped to fill the icon. It holds the caller's list object itself, so remove and insert edit
 * that list and then redraw. That lets a drag-sort list move an entry by removing it and
 * reinserting it elsewhere.
 */
package com.dorbevik.pdftools.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.models.ImageListModel;

import java.util.ArrayList;

public class DragSortImageAdapter extends BaseAdapter {

    private ArrayList<ImageListModel> listItems;
    private Context context;
    private int layoutView;

    public DragSortImageAdapter(ArrayList<ImageListModel> listItems, Context context, int layoutView) {
        this.listItems = listItems;
        this.context = context;
        this.layoutView = layoutView;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public ImageListModel getItem(int index) {
        return listItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Position doubles as id, so ids shift as entries are reordered.
        return index;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int index, View convertView, ViewGroup parent) {
        // Every recycled row has its title, image, padding and scale type set again below, so no
        // old thumbnail shows through.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutView, null);
        }
        TextView title = convertView.findViewById(R.id.textViewTitle);
        title.setText(listItems.get(index).getTitle());
        ImageView imageIcon = convertView.findViewById(R.id.imageViewIcon);
        imageIcon.setImageBitmap(listItems.get(index).getThumbnail());
        // Zero padding plus CENTER_CROP makes the thumbnail cover the whole icon, scaled to fill
        // and cut at the edges rather than letterboxed.
        imageIcon.setPadding(0, 0, 0, 0);
        imageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return convertView;
    }

    //remove an item
    public void remove(Object object) {
        // ArrayList.remove(Object) drops only the first entry equal to the argument.
        listItems.remove(object);
        notifyDataSetChanged();
    }

    //insert an item
    public void insert(Object object, int index) {
        // Valid indexes run from 0 to size; anything other than an ImageListModel fails the cast.
        listItems.add(index, (ImageListModel) object);
        notifyDataSetChanged();
    }
}
