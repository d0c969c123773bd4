/*
 * Supplies drawer rows as plain strings, which ArrayAdapter writes into R.layout.item_drawer, so
 * that layout has to be a TextView.
 */
package kz.jalbetor.catalog.views.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import kz.jalbetor.catalog.R;

/**
 * Rows of the navigation drawer
 */
public class DrawableAdapter extends ArrayAdapter<String> {

    public DrawableAdapter(Context context, String[] items) {
        super(context, R.layout.item_drawer, items);
    }
}
