/*
 * Lists services page by page from the "services" endpoint, with pull-to-refresh and endless
 * scrolling, and gives the device's last known location to the adapter. onCreate restores or
 * creates mServiceList, builds the adapter on it and starts a GoogleApiClient connection.
 * onActivityCreated attaches the adapter and scroll listener and loads page 1 when no services are
 * held. Each successful response appends to the shared list, while onRefresh empties the list and
 * the scroll listener's state before loading page 1 again. The location arrives later in
 * onConnected and is passed to the adapter and to each service detail screen.
 */
package kz.jalbetor.catalog.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.ServiceActivity;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.Service;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.ServiceAdapter;
import kz.jalbetor.catalog.views.listeners.EndlessScrollListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service locator fragment which lists services and uses the last known location
 */
public class ServicesFragment extends ListFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to RestClient.get as the cache time for every services request, instead of the one
     * day used for product specs.
     */
    private static final int CACHE_TIME = 0;
    private static final String ARG_SERVICE = "service_list";
    private ArrayList<Service> mServiceList;
    private ServiceAdapter mServiceAdapter;
    private DatabaseCache databaseCache;

    /**
     * The page size sent as "limit" on the first load, on refresh and on each further page.
     */
    private static final int DEFAULT_LIMIT = 25;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until onConnected finds a location, and stays null if none is known.
     */
    private Location mLastLocation;

    @InjectView(R.id.service_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Requests the next page of DEFAULT_LIMIT services whenever the listener reports one, using
     * the page number the listener supplies.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener(15) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            requestServices(DEFAULT_LIMIT, page);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            mServiceList = new ArrayList<Service>();
        } else {
            // A restored list keeps every loaded page, so onActivityCreated does not reload.
            mServiceList = savedInstanceState.getParcelableArrayList(ARG_SERVICE);
        }
        databaseCache = new DatabaseCache(getActivity());
        mServiceAdapter = new ServiceAdapter(getActivity(), mServiceList);
        // The client connects here and disconnects in onDestroy; the location arrives
        // asynchronously in onConnected.
        buildGoogleApiClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_SERVICE, mServiceList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client that onCreate built and connected is let go with the fragment.
        mGoogleApiClient.disconnect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setListAdapter(mServiceAdapter);
        getListView().setOnScrollListener(mEndlessScrollListener);
        // Only an empty list triggers the first page; a restored list is shown as it is.
        if(mServiceList.size() == 0) {
            requestServices(DEFAULT_LIMIT, 1);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position is checked against mServiceList, so a click at an index the list no longer
        // holds is ignored.
        if(position < mServiceList.size()) {
            Service service = mServiceList.get(position);
            Intent intent = new Intent(getActivity(), ServiceActivity.class);
            intent.putExtra("service", service);
            // The extra may be null when no location has been found yet.
            intent.putExtra("location", mLastLocation);
            startActivity(intent);
        }
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        // With no known location, the adapter is left unchanged and the rows are not redrawn.
        if (mLastLocation != null) {
            mServiceAdapter.setLastKnowLocation(mLastLocation);
            mServiceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing
    }

    /**
     * On a failed connection mLastLocation stays null, and services are listed without location.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Do nothing
    }

    @Override
    public void onRefresh() {
        // Observers are invalidated before the backing list is cleared. The scroll listener is
        // then reset so paging starts again from page 1.
        mServiceAdapter.notifyDataSetInvalidated();
        mServiceList.clear();
        mEndlessScrollListener.clear();
        mServiceAdapter.notifyDataSetChanged();
        requestServices(DEFAULT_LIMIT, 1);
    }

    private void requestServices(int limit, int page) {
        final RequestParams params = new RequestParams();
        // Paging parameters are sent only when both values are positive; for example, limit 25 and
        // page 2 send limit=25 and page=2, and otherwise the request carries no paging.
        if(page > 0 && limit > 0) {
            params.put("limit", limit);
            params.put("page", page);
        }
        RestClient.get(getActivity(), CACHE_TIME, "services", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The refresh spinner shows for every request, including ones started by
                // scrolling, and onFinish hides it after both success and failure.
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RequestUtils.isSuccess(response)) {
                    // Adding params to the cache key gives each limit and page combination its own
                    // cache entry.
                    databaseCache.setCache("services" + params.toString(), response.toString());
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // An empty page appends nothing, so the list keeps what is already loaded.
                        if(result.length() != 0) {
                            Service.addItems(mServiceList, result);
                            mServiceAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // isAdded prevents a Toast after the fragment has left its activity.
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
