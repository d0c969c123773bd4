/*
 * Lists dealers page by page under a city spinner that filters the shown rows, and opens a map
 * with directions to a tapped dealer. onCreate builds or restores the dealer and city lists and
 * wraps them in adapters built on the application context. onViewCreated wires the views and
 * requests the first dealer page and the city list only when each list is empty. Later pages come
 * from the scroll listener, and pulling to refresh clears the list and asks for page 1. Choosing a
 * city runs the dealer adapter's filter with the lowercased name, or with an empty string for the
 * "all" entry.
 */
package kz.jalbetor.catalog.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.Dealer;
import kz.jalbetor.catalog.utils.LocationUtils;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.DealersAdapter;
import kz.jalbetor.catalog.views.listeners.EndlessScrollListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealersFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys for the two lists kept in saved state.
     */
    private static final String ARG_DEALERS = "dealer_list";
    private static final String ARG_CITIES = "city_list";
    /**
     * Page size for each dealer request.
     */
    private static final int DEFAULT_LIMIT = 25;

    @InjectView(R.id.dealers_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.city_chooser)
    Spinner mCityChooser;

    private ArrayList<Dealer> mDealerList;
    private ArrayList<String> mCityList;

    private DealersAdapter mDealersAdapter;
    private ArrayAdapter<String> mCityAdapter;

    /**
     * Fetches further pages through requestDealers; onRefresh clears it, so paging starts again
     * from page 1.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener(15) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            requestDealers(DEFAULT_LIMIT, page);
        }
    };

    /**
     * Taken once in onCreate; unlike getActivity(), it stays non-null after the fragment detaches,
     * and the toast in requestDealers uses it.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restore reuses the saved lists, so onViewCreated finds them filled and fetches
        // nothing.
        if (savedInstanceState == null) {
            mDealerList = new ArrayList<>();
            mCityList = new ArrayList<>();
        } else {
            mDealerList = savedInstanceState.getParcelableArrayList(ARG_DEALERS);
            mCityList = savedInstanceState.getStringArrayList(ARG_CITIES);
        }

        mContext = getActivity().getApplicationContext();
        mDealersAdapter = new DealersAdapter(mContext, mDealerList);
        mCityAdapter = new ArrayAdapter<>(mContext, R.layout.item_city, mCityList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_DEALERS, mDealerList);
        outState.putStringArrayList(ARG_CITIES, mCityList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealers, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCityChooser.setAdapter(mCityAdapter);
        mCityChooser.setOnItemSelectedListener(mCitySelectListener);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setListAdapter(mDealersAdapter);
        getListView().setOnScrollListener(mEndlessScrollListener);

        // A list saved while still empty is fetched again.
        if (mDealerList.size() == 0) requestDealers(DEFAULT_LIMIT, 1);
        if (mCityList.size() == 0) requestCities();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Clicks whose position falls outside mDealerList are ignored. The position counts the
        // adapter's rows, which a chosen city filters, so the dealer is the adapter's.
        if (mDealerList.size() > position) {
            Dealer dealer = mDealersAdapter.getItem(position);
            // The map opens only after the dealer's own request answers.
            requestDealer(dealer.id);
        }
    }

    @Override
    public void onRefresh() {
        // The adapter is invalidated before its list is cleared, and paging is reset before page 1
        // is asked for.
        mDealersAdapter.notifyDataSetInvalidated();
        mDealerList.clear();
        mEndlessScrollListener.clear();
        mDealersAdapter.notifyDataSetChanged();
        requestDealers(DEFAULT_LIMIT, 1);
    }

    private void requestDealer(int id) {
        // Id 42 gives the path "dealers/42".
        String url = "dealers/" + id;
        RestClient.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (!RequestUtils.isSuccess(response)) return;

                try {
                    JSONObject result = response.getJSONObject("result");
                    // A missing "lat" or "lon" throws JSONException, and no map opens.
                    double lat = result.getDouble("lat");
                    double lng = result.getDouble("lon");

                    // Builds a directions link with lat,lng appended as the daddr value.
                    Uri mapLocation = Uri.parse("http://maps.google.com/maps?f=d&daddr=" + lat + "," + lng);
                    LocationUtils.startMapActivity(mContext, mapLocation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void requestDealers(int limit, int page) {
        RequestParams params = new RequestParams();

        // limit and page are sent only as a pair and only when both are positive; otherwise the
        // request carries no paging parameters.
        if (page > 0 && limit > 0) {
            params.put("limit", limit);
            params.put("page", page);
        }

        RestClient.get("dealers", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!RequestUtils.isSuccess(response)) return;

                try {
                    JSONArray result = response.getJSONArray("result");
                    // An empty page adds nothing and skips the notify.
                    if (result.length() == 0) return;

                    // Appends, so pages pile up in arrival order.
                    Dealer.addItems(mDealerList, result);
                    mDealersAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Uses the stored application context, so no isAdded check is needed.
                Toast.makeText(mContext, R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void requestCities() {
        // Without onStart or onFinish the refresh indicator stays as it is, and no failure handler
        // is overridden, so a failed city fetch shows no toast.
        RestClient.get("dealers/cities", new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                if (RequestUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // An empty array leaves the current city list unchanged.
                        if(result.length() > 0) parseCities(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces the city list with the answer's names and puts the "all" hint first, so spinner
     * position 0 always clears the filter; ["A", "B"] gives [all, A, B].
     */
    private void parseCities(JSONArray result) throws JSONException {
        mCityList.clear();
        mCityAdapter.notifyDataSetInvalidated();

        for (int i = 0; i < result.length(); i++) {
            String cityName = result.getString(i);
            mCityList.add(cityName);
        }

        mCityList.add(0, mContext.getString(R.string.hint_all));
        mCityAdapter.notifyDataSetChanged();
    }

    AdapterView.OnItemSelectedListener mCitySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions 1 to size - 1 filter by the lowercased city name, 0 filters by the empty
            // string, and any other position does nothing.
            if (position > 0 && position < mCityList.size()) {
                String name = mCityList.get(position).toLowerCase();
                mDealersAdapter.getFilter().filter(name);
            }
            if (position == 0) {
                mDealersAdapter.getFilter().filter("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
