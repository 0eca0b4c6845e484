/*
 * Feeds a list picker with rows that pair each name with the icon at the same index of a resource
 * array.
 */
package com.beldevia.whitelabel.adapters;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevia.whitelabel.R;

/**
 * Rows of photo sources: names[i] with the drawable at index i of icons shown before it.
 */
public class PhotoSelectionAdapter extends BaseAdapter {

    private final String[] names;
    private final TypedArray icons;

    public PhotoSelectionAdapter(String[] names, TypedArray icons) {
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone, so icons needs at least as many entries.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(names[position]);
        // A missing entry yields resource id 0, which sets no drawable; the relative start side is
        // the left in left-to-right layouts and the right in right-to-left ones.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icons.getResourceId(position, 0), 0, 0, 0);
        return convertView;
    }
}
