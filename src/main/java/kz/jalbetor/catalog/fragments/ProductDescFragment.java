/*
 * Lists a product's description entries as the first tab of the product screen. On first creation
 * it reads the product id from its arguments. After recreation it restores the id and the already
 * loaded list from saved state, so it fetches only while the list is empty. The fetch goes through
 * RestClient with a one day cache, and a successful answer is stored back into DatabaseCache.
 * Scrolling is reported to the holder as page 0, and adjustScroll lines the list up with the
 * shared header.
 */
package kz.jalbetor.catalog.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.ProductDesc;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.ProductDescAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product description fragment, page 0 of the product's detailed information
 */
public class ProductDescFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener {

    /**
     * 86,400,000 ms, which fits in an int.
     */
    private static final int CACHE_TIME = 24 * 3600 * 1000; // One day
    /**
     * Bundle key for the loaded entries kept across recreation.
     */
    private static final String ARG_DESC = "desc_list";

    ListView mListView;

    int mProductId;

    /**
     * The adapter shares this list, so entries added to it show once the adapter is set.
     */
    private ArrayList<ProductDesc> mDescList;
    private ArrayAdapter<ProductDesc> mDescAdapter;
    private DatabaseCache databaseCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mProductId = getArguments().getInt("product_id");
            mDescList = new ArrayList<>();
        } else {
            mProductId = savedInstanceState.getInt("product_id");
            mDescList = savedInstanceState.getParcelableArrayList(ARG_DESC);
        }
        // Opened for the whole fragment life and closed in onDestroy.
        databaseCache = new DatabaseCache(getActivity());
        mDescAdapter = new ProductDescAdapter(getActivity(), mDescList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("product_id", mProductId);
        outState.putParcelableArrayList(ARG_DESC, mDescList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper that onCreate opened.
        databaseCache.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spec, container, false);
        mListView = (ListView) view.findViewById(R.id.observable_list);
        // The padding header keeps the first item below the product's header
        mListView.addHeaderView(inflater.inflate(R.layout.view_padding, mListView, false));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnScrollListener(this);
        // An answer that held no entries leaves the list empty, so the fetch runs again.
        if (mDescList.size() == 0) {
            getProductDescription(mProductId);
        } else {
            mListView.setAdapter(mDescAdapter);
        }
    }

    private void getProductDescription(int id) {
        // For product 5 this gives "products/5/description", which is both the request path and
        // the cache key stored below.
        final String methodName = RequestUtils.getMethod("products", id, "description");
        RestClient.get(getActivity(), CACHE_TIME, methodName, new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A false or missing "success" leaves the list as it is, with no message.
                if (!RequestUtils.isSuccess(response)) return;
                // An answer served from the cache also comes back through this method, so it is
                // stored again.
                databaseCache.setCache(methodName, response.toString());
                try {
                    JSONArray result = response.getJSONArray("result");
                    // A malformed entry is logged and skipped. A missing "result" array jumps to
                    // the outer catch instead.
                    for (int i = 0; i < result.length(); i++) {
                        try {
                            mDescList.add(new ProductDesc(result.getJSONObject(i)));
                        } catch (JSONException e) {
                            Log.e("product desc", e.getMessage());
                        }
                    }
                    // The no-content view goes in as a second header, so an empty adapter still
                    // shows a message below the padding.
                    if (mDescList.size() == 0) {
                        LayoutInflater inflater = LayoutInflater.from(mListView.getContext());
                        mListView.addHeaderView(inflater.inflate(R.layout.view_no_content, mListView, false));
                    }
                    mListView.setAdapter(mDescAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // isAdded guards against a fragment already detached when the answer arrives.
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Height 0 with row 1 or later at the top means the header is collapsed and the list is
        // scrolled past it, so the position is kept.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Puts row 1, the first entry after the padding header, scrollHeight pixels from the top.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollTabHolder != null) {
            // 0 is this fragment's page position among the product tabs.
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        }
    }
}
