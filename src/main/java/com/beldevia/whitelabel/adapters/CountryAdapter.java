/*
 * Feeds a country picker from three string array resources read in the constructor: codes, names
 * and phone codes, matched by index. getView shows the name with its dialling code and a flag
 * looked up from the code. indexOf maps a code back to a position, so a caller can preselect it.
 */
package com.beldevia.whitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.helpers.CountryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

    private final List<String> countryCodes;
    private final List<String> countryNames;
    private final List<String> countryPhoneCodes;
    private final Context context;
    private boolean isDarkMode;

    public CountryAdapter(Context context) {
        this.context = context;
        // The three arrays must have the same length and order. getCount uses only the codes list,
        // so a shorter names or phone list would throw in getView.
        countryCodes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.country_codes)));
        countryNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.country_names)));
        countryPhoneCodes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.phone_code)));
    }

    @Override
    public int getCount() {
        return countryCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return countryCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int indexOf(String countryCode) {
        if (countryCode == null) return -1;
        // Codes are matched in upper case with the root locale, so "us" finds "US" whatever the
        // device language. A null or unknown code gives -1.
        return countryCodes.indexOf(countryCode.toUpperCase(Locale.ROOT));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new row stores its holder as the view tag, and a reused row reads
        // it back instead of searching for its views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_country_spinner_item, parent, false);
            holder = new ViewHolder();
            holder.flag = convertView.findViewById(R.id.country_flag);
            holder.name = convertView.findViewById(R.id.country_name_tv);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // For the name "Name" and phone code "1" the label reads "Name (+1)".
        String dropDownCountryName = countryNames.get(position) + " (+" + countryPhoneCodes.get(position) + ")";
        holder.name.setText(dropDownCountryName);
        holder.flag.setImageDrawable(CountryHelper.getCountryFlag(context, countryCodes.get(position)));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView flag;
        private TextView name;
    }

}
