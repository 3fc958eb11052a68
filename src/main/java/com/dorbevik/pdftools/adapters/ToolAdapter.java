/*
 * Fills a list of tools, each row showing a title, a subtitle and an icon drawn over a tinted tool
 * background. The color comes from each model as a color string and is applied on every bind, so
 * each tool can have its own icon backdrop.
 */
package com.dorbevik.pdftools.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.models.ToolModel;

import java.util.ArrayList;

public class ToolAdapter extends BaseAdapter {

    private ArrayList<ToolModel> listItems;
    private Context context;
    private int layoutView;

    public ToolAdapter(ArrayList<ToolModel> listItems, Context context, int layoutView) {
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
        return index;
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    public View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(layoutView, null);
        }
        // Recycled rows get all three views reset below, so no previous tool's text or color
        // remains.
        TextView title = convertView.findViewById(R.id.textViewTitle);
        TextView subtitle = convertView.findViewById(R.id.textViewSubtitle);
        ImageView image = convertView.findViewById(R.id.imageViewIcon);

        title.setText(listItems.get(index).getTitle());
        subtitle.setText(listItems.get(index).getSubtitle());
        // getImage supplies a drawable resource id, not a bitmap.
        image.setImageResource(listItems.get(index).getImage());

        // A drawable is loaded on every bind and tinted below before it becomes this row's
        // background.
        Drawable background = context.getResources().getDrawable(R.drawable.tool_image_background);
        // Color.parseColor takes forms like "#FF5722" or "#80FF5722" and throws
        // IllegalArgumentException on text it cannot read. SRC_ATOP paints that color over the
        // background's opaque pixels while keeping its shape.
        background.setColorFilter(Color.parseColor(listItems.get(index).getColor()), PorterDuff.Mode.SRC_ATOP);
        image.setBackground(background);
        return convertView;
    }
}
