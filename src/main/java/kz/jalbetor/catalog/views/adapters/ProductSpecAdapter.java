/*
 * Binds each ProductSpec to an item_spec row in one of two looks: a bold name alone for a group
 * header, or a normal name followed by its value.
 */
package kz.jalbetor.catalog.views.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.ProductSpec;

/**
 * Spec rows: a spec without a value is its group's header, the others show name and value
 */
public class ProductSpecAdapter extends ArrayAdapter<ProductSpec> {

    public ProductSpecAdapter(Context context, List<ProductSpec> specList) {
        super(context, R.layout.item_spec, specList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_spec, parent, false);
        ProductSpec spec = getItem(position);
        // Only null marks a group; an empty value string still gives a normal row with an empty
        // value view.
        boolean isGroup = spec.value == null;

        TextView nameView = (TextView) view.findViewById(R.id.spec_name);
        nameView.setText(spec.name);
        // Typeface and visibility are set in both cases because a recycled row may carry the other
        // look, for example a header's bold into a value row.
        nameView.setTypeface(null, isGroup ? Typeface.BOLD : Typeface.NORMAL);
        TextView valueView = (TextView) view.findViewById(R.id.spec_value);
        valueView.setText(spec.value);
        valueView.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        return view;
    }
}
