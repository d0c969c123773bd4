/*
 * Shows a paged, endlessly scrolling news list that grows as the user scrolls and starts again
 * from page one on a pull to refresh. onCreate creates or restores the news list and shares it
 * with the adapter, so requestNews only appends to it and notifies the adapter. The scroll
 * listener built in the constructor asks for further pages through requestNews. A refresh clears
 * the list and that listener before asking for page one again.
 */
package kz.jalbetor.catalog.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import kz.jalbetor.catalog.ContentActivity;
import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.data.Content;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.News;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.NewsAdapter;
import kz.jalbetor.catalog.views.listeners.EndlessScrollListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ARG_NEWS = "news_list";

    /**
     * Items per page; it also sets the scroll listener's threshold below.
     */
    public static final int DEFAULT_LIMIT = 25;

    /**
     * Ten minutes in milliseconds (10 * 60 * 1000 = 600000), passed to RestClient.get with each
     * news request.
     */
    final int cacheTime = 10 * 60 * 1000;

    private ArrayAdapter<News> mNewsAdapter;
    private ArrayList<News> mNewsList;
    private DatabaseCache databaseCache;

    private EndlessScrollListener mEndlessScrollListener;
    @InjectView(R.id.news_refresh) SwipeRefreshLayout mSwipeRefreshLayout;

    public NewsFragment() {
        // 25 * 6 / 10 is 15 in integer arithmetic. Each load-more callback asks for the listener's
        // page with 25 items.
        mEndlessScrollListener = new EndlessScrollListener(DEFAULT_LIMIT * 6 / 10) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                requestNews(DEFAULT_LIMIT, page);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            mNewsList = new ArrayList<>();
        } else {
            mNewsList = savedInstanceState.getParcelableArrayList(ARG_NEWS);
        }
        databaseCache = new DatabaseCache(getActivity());
        mNewsAdapter = new NewsAdapter(getActivity(), mNewsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.inject(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setListAdapter(mNewsAdapter);
        getListView().setOnScrollListener(mEndlessScrollListener);
        // Only an empty list triggers the first page, so a list restored from saved state is shown
        // without refetching.
        if(mNewsList.size() == 0) {
            requestNews(DEFAULT_LIMIT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_NEWS, mNewsList);
    }

    @Override
    public void onRefresh() {
        mNewsList.clear();
        mNewsAdapter.notifyDataSetChanged();
        // The scroll listener is cleared along with the list. The list is emptied first because
        // answers are appended, so page one is not shown twice.
        mEndlessScrollListener.clear();
        requestNews(DEFAULT_LIMIT, 1);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // There is no header view here, so the position indexes mNewsList directly.
        News item = mNewsList.get(position);
        Intent intent = new Intent(getActivity(), ContentActivity.class);
        intent.putExtra("content", Content.News.name());
        intent.putExtra("news_id", item);
        startActivity(intent);
    }

    private void requestNews(final int limit, final int page) {
        final RequestParams params = new RequestParams();
        // Limit and page are sent only when both are positive; otherwise the request carries no
        // paging parameters.
        if (page > 0 && limit > 0) {
            params.put("limit", limit);
            params.put("page", page);
        }

        RestClient.get(getActivity(), cacheTime, "news", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RequestUtils.isSuccess(response)) {
                    // The cache key adds the parameter string, so each page is cached under its
                    // own key.
                    databaseCache.setCache("news" + params.toString(), response.toString());
                    try {
                        JSONArray array = response.getJSONArray("result");
                        // Results are appended; an empty array leaves the list and adapter
                        // untouched.
                        if (array.length() != 0) {
                            News.addItems(mNewsList, array);
                            mNewsAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the spinner set in onStart stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
