/*
 * Binds each ProductDesc to an item_desc row, showing its name and content and, only when it has
 * an image address, the picture loaded by Picasso.
 */
package kz.jalbetor.catalog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.ProductDesc;
import kz.jalbetor.catalog.utils.StringUtils;

/**
 * Description items: name, picture and content
 */
public class ProductDescAdapter extends ArrayAdapter<ProductDesc> {

    public ProductDescAdapter(Context context, List<ProductDesc> descList) {
        super(context, R.layout.item_desc, descList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view in the row is set on each call, not only when the row
        // is first inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_desc, parent, false);
        ProductDesc desc = getItem(position);

        ((TextView) view.findViewById(R.id.desc_name)).setText(desc.name);
        ((TextView) view.findViewById(R.id.desc_content)).setText(desc.content);
        ImageView imageView = (ImageView) view.findViewById(R.id.desc_image);
        // GONE rather than INVISIBLE lets the row shrink when a description has no picture, and
        // setting VISIBLE otherwise undoes a GONE left behind by a recycled row.
        imageView.setVisibility(StringUtils.isNotEmpty(desc.image) ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(desc.image)) {
            Picasso.with(getContext()).load(desc.image).into(imageView);
        }
        return view;
    }
}
