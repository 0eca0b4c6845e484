/*
 * Supplies phone-number strings from the given list to a list-based picker, one row per entry.
 */
package com.beldevia.whitelabel.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevia.whitelabel.R;

import java.util.List;

/**
 * Rows of phone numbers for a single-choice picker, which closes on the number tapped.
 */
public class PhoneSpinnerAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<String> phones;

    public PhoneSpinnerAdapter(Activity activity, List<String> phones) {
        this.activity = activity;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a number if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; the layout's root must be a TextView for
        // the cast below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.dialog_list_item, parent, false);
        }
        ((TextView) convertView).setText(phones.get(position));
        return convertView;
    }
}
