/*
 * Shows one news item. The News object comes from the fragment arguments on first creation and
 * from saved state afterwards, both under the key "news_id". onCreateView fills the date, image,
 * title and text views from it once they are bound.
 */
package kz.jalbetor.catalog.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.News;
import kz.jalbetor.catalog.utils.StringUtils;

public class NewsItemFragment extends Fragment {
    public static final String ARG_NEWS = "news_id";

    @InjectView(R.id.news_date) TextView dateView;
    @InjectView(R.id.news_image) ImageView headerView;
    @InjectView(R.id.news_title) TextView titleView;
    @InjectView(R.id.news_text) TextView textView;

    News mNews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's title to the news title resource on every creation.
        getActivity().setTitle(R.string.title_news);
        if (savedInstanceState == null) {
            mNews = getArguments().getParcelable(ARG_NEWS);
        } else {
            mNews = savedInstanceState.getParcelable(ARG_NEWS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_content, container, false);
        ButterKnife.inject(this, root);

        setNews(mNews);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_NEWS, mNews);
    }

    private void setNews(News news) {
        // Picasso loads the image only when a URL is present. Otherwise the image view keeps
        // whatever its layout gives it.
        if (StringUtils.isNotEmpty(news.imageUrl)) {
            Picasso.with(getActivity()).load(news.imageUrl).into(headerView);
        }
        // The date comes from News.getUpdatedDate, not from a raw field.
        dateView.setText(news.getUpdatedDate());
        titleView.setText(news.title);
        textView.setText(news.text);
    }
}
