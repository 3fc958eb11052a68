/*
 * Fills a plain, non-reorderable list where each row shows an image entry's title and thumbnail.
 * It reads straight from the list passed in, so later changes to that list appear once the caller
 * notifies the adapter.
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

public class ImageListAdapter extends BaseAdapter {

    private ArrayList<ImageListModel> listItems;
    private Context context;
    private int layoutView;

    public ImageListAdapter(ArrayList<ImageListModel> listItems, Context context, int layoutView) {
        this.listItems = listItems;
        this.context = context;
        this.layoutView = layoutView;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int index) {
        return listItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are simply the row positions.
        return index;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public View getView(int index, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled one is supplied. The layout must contain
        // textViewTitle and imageViewIcon, since both are looked up below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutView, null);
        }
        TextView title = convertView.findViewById(R.id.textViewTitle);
        ImageView imageIcon = convertView.findViewById(R.id.imageViewIcon);

        title.setText(listItems.get(index).getTitle());
        // Unlike the drag-sort image rows, padding and scale type are left as the layout defines
        // them.
        imageIcon.setImageBitmap(listItems.get(index).getThumbnail());
        return convertView;
    }
}
