/*
 * Binds each News to an item_news row, reusing a recycled row when the list offers one, and hands
 * the picture download to Picasso.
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
import kz.jalbetor.catalog.models.News;
import kz.jalbetor.catalog.utils.StringUtils;

/**
 * News rows: picture, title and date
 */
public class NewsAdapter extends ArrayAdapter<News> {

    public NewsAdapter(Context context, List<News> newsList) {
        super(context, R.layout.item_news, newsList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already has item_news inflated, so only its texts and image are
        // bound again; inflating with parent and false takes its layout params without attaching
        // the row.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
        News news = getItem(position);

        ((TextView) view.findViewById(R.id.news_item_title)).setText(news.title);
        ((TextView) view.findViewById(R.id.news_item_date)).setText(news.getUpdatedDate());
        // A null or empty imageUrl starts no load; Picasso loads asynchronously, so getView
        // returns before the picture appears.
        if (StringUtils.isNotEmpty(news.imageUrl)) {
            Picasso.with(getContext()).load(news.imageUrl).into((ImageView) view.findViewById(R.id.news_item_image));
        }
        return view;
    }
}
