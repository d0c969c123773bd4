/*
 * Shows one product's technical specs in a list that is fetched from the server by product id and
 * kept in the saved state bundle when the fragment is recreated. onCreate reads the id and any
 * saved specs, onCreateView binds the list and adds a padding header, and onActivityCreated either
 * starts the request or attaches the adapter to specs it already holds. The request callback fills
 * the shared mSpecList, stores the raw response in the database cache and attaches the adapter.
 * Scroll events go to mScrollTabHolder, and adjustScroll positions the first row below the padding
 * header.
 */
package kz.jalbetor.catalog.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.ProductSpec;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.ProductSpecAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product specs fragment, containing generic information about technical specs,
 * part of products detailed information
 */
public class ProductSpecFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * 24 * 3600 * 1000 is 86,400,000, well within int range, and it is passed to RestClient.get as
     * the cache time for the spec request.
     */
    private static final int CACHE_TIME = 24 * 3600 * 1000; // One day

    @InjectView(R.id.observable_list)
    ListView mListView;

    /**
     * Read from the "product_id" argument on first creation and from the saved bundle after that.
     */
    int mProductId;

    private static final String ARG_SPEC = "spec_list";
    /**
     * Filled by the request callback and saved in onSaveInstanceState, so a recreated fragment can
     * show specs without a new request.
     */
    private ArrayList<ProductSpec> mSpecList;
    private ArrayAdapter<ProductSpec> mSpecAdapter;
    private DatabaseCache databaseCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation, so the id comes from the arguments and the list
        // starts empty.
        if (savedInstanceState == null) {
            mProductId = getArguments().getInt("product_id");
            mSpecList = new ArrayList<ProductSpec>();
        } else {
            mProductId = savedInstanceState.getInt("product_id");
            // A restored list that already holds specs makes onActivityCreated attach the adapter
            // instead of requesting again.
            mSpecList = savedInstanceState.getParcelableArrayList(ARG_SPEC);
        }
        databaseCache = new DatabaseCache(getActivity());
        // The adapter is built on mSpecList, the same list that ProductSpec.addItems later fills
        // in the callback.
        mSpecAdapter = new ProductSpecAdapter(getActivity(), mSpecList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("product_id", mProductId);
        outState.putParcelableArrayList(ARG_SPEC, mSpecList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache that onCreate opened.
        databaseCache.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec, container, false);
        ButterKnife.inject(this, view);
        // The padding view is inflated against mListView but not attached to it, and then added as
        // the list's first header row.
        View padding = inflater.inflate(R.layout.view_padding, mListView, false);
        mListView.addHeaderView(padding);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        // An empty list means nothing was loaded or restored. A restored list that stayed empty
        // because the server returned no specs therefore triggers another request.
        if(mSpecList.size() == 0) {
            getProductSpecs(mProductId);
        } else {
            mListView.setAdapter(mSpecAdapter);
        }
    }

    private void getProductSpecs(int id) {
        // This string serves as both the request method and the cache key in onSuccess.
        final String methodName = RequestUtils.getMethod("products", id, "specs");
        RestClient.get(getActivity(), CACHE_TIME, methodName, new RequestParams(), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A response that RequestUtils.isSuccess rejects is not cached, and the list gets
                // no adapter.
                if (RequestUtils.isSuccess(response)) {
                    databaseCache.setCache(methodName, response.toString());
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // An empty result adds a view_no_content header, so the list shows that
                        // view instead of staying blank.
                        if (result.length() > 0) {
                            ProductSpec.addItems(mSpecList, result);
                        } else {
                            LayoutInflater inflater = LayoutInflater.from(mListView.getContext());
                            View padding = inflater.inflate(R.layout.view_no_content, mListView, false);
                            mListView.addHeaderView(padding);
                        }
                        // The adapter is attached only after any header is added, because ListView
                        // before Android 4.4 rejects addHeaderView once an adapter is set.
                        mListView.setAdapter(mSpecAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // isAdded prevents a Toast from a callback that arrives after the fragment has
                // left its activity, when getActivity is null.
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When scrollHeight is 0 and a row past the padding header is already at the top, the
        // current scroll is kept. Otherwise row 1 is placed scrollHeight pixels from the top; for
        // example, 120 puts the first row below the header 120 px down.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mScrollTabHolder can be null, and then scroll events are dropped.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 1);
        }
    }
}
