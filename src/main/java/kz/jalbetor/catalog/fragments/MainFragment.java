/*
 * Shows the main screen: a swipe-to-refresh news list whose header holds a promotion pager, six
 * catalog shortcuts and an all-news button, all filled from one "info" request. onCreate creates
 * or restores the news and promotion lists and shares them by reference with their adapters, so
 * the request handler only changes those lists and notifies the adapters. onCreateView builds the
 * list and header, onViewCreated starts the request, and onActivityCreated attaches the click
 * listeners and the pager adapter. Taps open ContentActivity with a news item or a catalog parent.
 * The all-news button instead goes to the host activity through OnSelectedListener.
 */
package kz.jalbetor.catalog.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import kz.jalbetor.catalog.ContentActivity;
import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.data.Content;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.Catalog;
import kz.jalbetor.catalog.models.News;
import kz.jalbetor.catalog.models.Promotion;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.NewsAdapter;
import kz.jalbetor.catalog.views.adapters.PromotionAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_NEWS = "news_items";
    private static final String ARG_PROMO = "promo_items";

    /**
     * Keeps the header's views, bound by the constructor from the inflated header layout, so
     * onActivityCreated and the request handler can reach them after onCreateView.
     */
    static class HeaderHolder {
        @InjectView(R.id.catalog_promotion_indicator) CirclePageIndicator mPromotionIndicator;
        @InjectView(R.id.catalog_promotion) ViewPager mPromotionPager;
        @InjectView(R.id.action_news_all) Button actionNewsAll;
        @InjectViews({R.id.catalog_mobile, R.id.catalog_television, R.id.catalog_audio, R.id.catalog_camera, R.id.catalog_computer, R.id.catalog_home})
        TextView[] catalogViews;

        private HeaderHolder(View header) {
            ButterKnife.inject(this, header);
        }
    }

    private DatabaseCache databaseCache;
    @InjectView(R.id.catalog_list) ListView mNewsListView;
    @InjectView(R.id.main_refresh) SwipeRefreshLayout mRefreshLayout;

    private ArrayAdapter<News> mNewsAdapter;
    private ArrayList<News> mNewsList;
    private ArrayList<Promotion> mPromotionList;
    private FragmentStatePagerAdapter mPromotionAdapter;

    /**
     * The host activity, set in onAttach and cleared in onDetach. Only the all-news button uses
     * it.
     */
    private OnSelectedListener mListener;
    public interface OnSelectedListener {
        void onNewsSelected();
    }

    private HeaderHolder headerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start gets empty lists. After recreation the saved lists come back, so the
        // adapters built below show the old items at once.
        if (savedInstanceState == null) {
            mNewsList = new ArrayList<>();
            mPromotionList = new ArrayList<>();
        } else {
            mNewsList = savedInstanceState.getParcelableArrayList(ARG_NEWS);
            mPromotionList = savedInstanceState.getParcelableArrayList(ARG_PROMO);
        }
        databaseCache = new DatabaseCache(getActivity());
        // The adapters keep these same list objects, which is why later code clears and refills
        // the lists instead of replacing them.
        mNewsAdapter = new NewsAdapter(getActivity(), mNewsList);
        mPromotionAdapter = new PromotionAdapter(getChildFragmentManager(), mPromotionList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_NEWS, mNewsList);
        outState.putParcelableArrayList(ARG_PROMO, mPromotionList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.inject(this, root);

        mRefreshLayout.setOnRefreshListener(this);
        // The header is inflated against the list for its layout parameters but not attached. It
        // is added before setAdapter because older ListView versions reject addHeaderView once an
        // adapter is set.
        View header = inflater.inflate(R.layout.view_main, mNewsListView, false);
        headerHolder = new HeaderHolder(header);
        mNewsListView.addHeaderView(header);
        mNewsListView.setAdapter(mNewsAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each of the six catalog views and the all-news button route to onClick, which tells them
        // apart by view id.
        mNewsListView.setOnItemClickListener(this);
        headerHolder.catalogViews[0].setOnClickListener(this);
        headerHolder.catalogViews[1].setOnClickListener(this);
        headerHolder.catalogViews[2].setOnClickListener(this);
        headerHolder.catalogViews[3].setOnClickListener(this);
        headerHolder.catalogViews[4].setOnClickListener(this);
        headerHolder.catalogViews[5].setOnClickListener(this);
        headerHolder.actionNewsAll.setOnClickListener(this);

        // The indicator follows the pager, so the pager's adapter must be set before setViewPager.
        headerHolder.mPromotionPager.setAdapter(mPromotionAdapter);
        headerHolder.mPromotionIndicator.setViewPager(headerHolder.mPromotionPager);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches on every view creation, including after a restore, so a restored list is shown
        // first and then replaced by the answer.
        requestInfo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OnSelectedListener fails here, with a message naming the
        // activity and the interface, rather than later at a tap.
        try {
            mListener = (OnSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + OnSelectedListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        pos = pos - 1; //we have header, so list position broken,
        // The header takes adapter position 0. Tapping the first news row gives pos 1, which
        // becomes index 0. The header itself gives -1 and is ignored, as is any position past the
        // list end.
        if(pos >= 0 && pos < mNewsList.size()) {
            News news = mNewsList.get(pos);
            Intent intent = new Intent(getActivity(), ContentActivity.class);
            intent.putExtra("content", Content.News.name());
            // The whole News object goes into the extra under "news_id", and "content" tells
            // ContentActivity which screen to show.
            intent.putExtra("news_id", news);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.action_news_all) {
            mListener.onNewsSelected();
        } else {
            // Any other clicked view is a catalog shortcut. Catalog maps its view id to the parent
            // id and the title string resource passed on to ContentActivity.
            int parentId = Catalog.getParentId(view.getId());
            int parentNameId = Catalog.getParentTitleResource(view.getId());
            String parentTitle = getString(parentNameId);
            openCatalog(parentTitle, parentId);
        }
    }

    private void openCatalog(String parentTitle, int parentId) {
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        intent.putExtra("content", Content.Catalog.name());
        intent.putExtra("parent_id", parentId);
        intent.putExtra("title", parentTitle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The lists are emptied first so the response replaces the old items rather than adding to
        // them, and the adapters are told at once.
        mNewsList.clear();
        mPromotionList.clear();
        mNewsAdapter.notifyDataSetChanged();
        mPromotionAdapter.notifyDataSetChanged();
        requestInfo();
    }

    private void requestInfo() {
        // Asks the "info" endpoint for promotions and news. onStart shows the spinner and onFinish
        // hides it, so the spinner stops whether the request succeeds or fails.
        RestClient.get(getActivity(), "info", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only an answer that RequestUtils accepts is used: its raw text is cached under
                // the key "info". A refused answer leaves the lists as they are.
                if (RequestUtils.isSuccess(response)) {
                    databaseCache.setCache("info", response.toString());
                    try {
                        // All three lookups come before the lists are cleared, so a missing key
                        // throws JSONException and keeps the current items on screen.
                        JSONObject result = response.getJSONObject("result");
                        JSONArray promoArray = result.getJSONArray("slider_images");
                        JSONArray newsArray = result.getJSONArray("news");
                        // The answer replaces the lists, which a restore has already filled.
                        mPromotionList.clear();
                        mNewsList.clear();
                        Promotion.addItems(mPromotionList, promoArray);
                        News.addItems(mNewsList, newsArray);
                        mPromotionAdapter.notifyDataSetChanged();
                        mNewsAdapter.notifyDataSetChanged();
                        // The pager keeps every promotion page alive; for example, five promotions
                        // give an offscreen limit of five.
                        headerHolder.mPromotionPager.setOffscreenPageLimit(mPromotionList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Only a toast is shown, while the fragment is attached. onFinish still stops the
                // spinner.
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
