/*
 * Shows products in a list, one recycled row per product with its name and picture.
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
import kz.jalbetor.catalog.models.Product;
import kz.jalbetor.catalog.utils.StringUtils;

/**
 * Product rows: picture and name
 */
public class CatalogAdapter extends ArrayAdapter<Product> {

    public CatalogAdapter(Context context, List<Product> productList) {
        super(context, R.layout.item_product, productList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only a missing one is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_product, parent, false);
        Product product = getItem(position);

        ((TextView) view.findViewById(R.id.product_name)).setText(product.title);
        // A null or empty picture URL skips loading.
        if (StringUtils.isNotEmpty(product.img)) {
            Picasso.with(getContext()).load(product.img).into((ImageView) view.findViewById(R.id.product_image));
        }
        return view;
    }
}
