/*
 * Backs a language spinner whose closed view and drop-down rows both come from getCustomView. Each
 * row shows a language name and, when icons are given, a flag drawable scaled to a fixed width
 * beside it.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;

import com.beldevia.whitelabel.R;

public class LanguageSpinnerAdapter extends BaseAdapter {

    private final Context context;
    private final String[] languages;
    private final Integer[] languageIcons;

    /**
     * languageIcons may be null or empty to show text only. Otherwise it needs one drawable id per
     * language.
     */
    public LanguageSpinnerAdapter(Context context, String[] languages, final Integer[] languageIcons) {
        this.context = context;
        this.languages = languages;
        this.languageIcons = languageIcons;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text and left icon are overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, parent, false);
        }

        CheckedTextView textView = convertView.findViewById(R.id.language_text);
        textView.setText(languages[position]);
        // Without icons the row's compound drawables are left as the layout set them.
        if (languageIcons != null && languageIcons.length > 0) {
            Drawable icon = ContextCompat.getDrawable(context, languageIcons[position]);
            int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.settings_language_flag_width);
            // The height keeps the drawable's aspect ratio at the configured width. For example, a
            // 60 by 40 drawable at a width of 48 pixels gets a height of 48 * 40 / 60 = 32.
            icon.setBounds(0, 0, iconWidth, (int) (iconWidth * 1.0f * icon.getIntrinsicHeight() / icon.getIntrinsicWidth()));
            // Passing back the current right drawable (index 2) keeps it, so only the left icon is
            // replaced.
            textView.setCompoundDrawables(icon, null, textView.getCompoundDrawables()[2], null);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Any valid position is enabled. Because areAllItemsEnabled returns false, the list asks
        // this method for each row.
        return position < languages.length;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
