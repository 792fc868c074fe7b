/*
 * Feeds an AutoCompleteTextView with address suggestions. The widget's filter calls
 * performFiltering on a worker thread, which geocodes the typed text into at most MAX_RESULTS
 * joined address lines. publishResults then swaps that list into resultList on the UI thread.
 * getCount and getItem read resultList only, not the ArrayAdapter's own storage, so items added
 * through the superclass would not show.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Address suggestions for the typed text: the device Geocoder's address lines.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private static final String TAG_NAME = "PlacesAutoComplete";
    private static final int MAX_RESULTS = 5;
    private final Geocoder geocoder;
    /**
     * Replaced as a whole when a non-empty result is published; it starts empty and is never set
     * to null.
     */
    private List<String> resultList = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        geocoder = new Geocoder(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults handles as no results.
                if (constraint != null) {
                    List<String> suggestions = autocomplete(constraint.toString());
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<String> autocomplete(String input) {
        List<String> suggestions = new ArrayList<>();
        try {
            // Any exception from the geocoder, including a null list that the for-each loop
            // dereferences, ends the loop. The suggestions gathered before it are then returned.
            for (Address address : geocoder.getFromLocationName(input, MAX_RESULTS)) {
                StringBuilder line = new StringBuilder();
                // getMaxAddressLineIndex is inclusive, hence <=. Lines are joined with ", ", so
                // lines "A" and "B" give "A, B". An address with no lines reports -1 and yields an
                // empty suggestion.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    line.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                }
                suggestions.add(line.toString());
            }
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from autocomplete " + e.getMessage());
        }
        return suggestions;
    }
}
