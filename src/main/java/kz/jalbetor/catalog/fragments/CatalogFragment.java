/*
 * Shows one parent category's subcategories in a spinner and a paged product list below it. A
 * fresh start builds the spinner list from the local catalog database with an "all" entry first,
 * and a restore reuses the saved lists. onActivityCreated wires the adapters and listeners and
 * selects the default subcategory. Choosing a subcategory, pulling to refresh, submitting a search
 * or closing a search clears the list, increments mListing and asks for page 1 through
 * getProducts. The scroll listener fetches later pages with the same getParams state. Answers are
 * cached by request key and appended only while their listing is still current.
 */
package kz.jalbetor.catalog.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.List;

import kz.jalbetor.catalog.ProductActivity;
import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.databases.DatabaseCatalog;
import kz.jalbetor.catalog.models.Catalog;
import kz.jalbetor.catalog.models.Product;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.utils.StringUtils;
import kz.jalbetor.catalog.views.adapters.CatalogAdapter;
import kz.jalbetor.catalog.views.listeners.EndlessScrollListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogFragment extends Fragment
        implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for the parent id; onSaveInstanceState reuses it, and ARG_CATEGORY, as keys in
     * the saved state.
     */
    public static final String ARG_PARENT = "parent";
    public static final String ARG_CATEGORY = "category";

    /**
     * Keys for the two lists kept in saved state.
     */
    private static final String ARG_CATALOGS = "catalogList";
    private static final String ARG_PRODUCTS = "products";

    /**
     * Page size for every product request, the first page and each scrolled one alike.
     */
    private static final int DEFAULT_LIMIT = 25;
    /**
     * One hour in milliseconds, 60 * 60 * 1000 = 3,600,000, handed to RestClient.get with each
     * product request.
     */
    private static final int CACHE_TIME = 60 * 60 * 1000;

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private DatabaseCatalog mDatabaseCatalog;
    /**
     * Takes each successful product answer under a key built from its request parameters.
     */
    private DatabaseCache mDatabaseCache;

    /**
     * These three stay null until ButterKnife.inject runs in onCreateView.
     */
    @InjectView(R.id.catalog_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.catalog_subcategory)
    Spinner mSubCategory;
    @InjectView(R.id.catalog_products)
    ListView mProductsView;

    private ArrayAdapter<Catalog> mSubCategoryAdapter;
    /**
     * Spinner positions index this list directly, with the "all" entry at 0.
     */
    private ArrayList<Catalog> mSubCategoryList;
    /**
     * List positions index this directly in onItemClick, because the product adapter wraps this
     * same list.
     */
    private ArrayList<Product> mProductList;

    private ArrayAdapter<Product> mProductAdapter;

    /**
     * Fetches the page number it is handed with the current category and query; each new listing
     * calls clear() on it before page 1 is requested.
     */
    private EndlessScrollListener mEndlessScrollListener = new EndlessScrollListener() {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            getProducts(getParams(DEFAULT_LIMIT, page));
        }
    };

    /**
     * Null or empty means no "q" parameter is sent.
     */
    private String mQuery;
    private int mParentId;
    /**
     * A value of 0 or below sends no category_id.
     */
    private int mCategoryId;
    /**
     * Counts the listings that onItemSelected and onRefresh start; an answer for an earlier one is
     * not shown.
     */
    private int mListing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mDatabaseCache = new DatabaseCache(getActivity());
        mDatabaseCatalog = new DatabaseCatalog(getActivity());

        // Only a fresh start reads the database; a restore takes the saved lists, so the adapters
        // show what was on screen.
        if (savedInstanceState == null) {
            mParentId = getArguments().getInt(ARG_PARENT);
            mProductList = new ArrayList<>();
            mSubCategoryList = new ArrayList<>();
            getSubcategoriesFromDatabase(mParentId);
        } else {
            mParentId = savedInstanceState.getInt(ARG_PARENT);
            mCategoryId = savedInstanceState.getInt(ARG_CATEGORY);
            mSubCategoryList = savedInstanceState.getParcelableArrayList(ARG_CATALOGS);
            mProductList = savedInstanceState.getParcelableArrayList(ARG_PRODUCTS);
        }

        // Both adapters wrap the list objects above, so a later clear or add followed by a notify
        // call is what updates the screen.
        mSubCategoryAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, mSubCategoryList);
        mProductAdapter = new CatalogAdapter(getActivity(), mProductList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDatabaseCatalog.close();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ARG_CATALOGS, mSubCategoryList);
        outState.putParcelableArrayList(ARG_PRODUCTS, mProductList);
        outState.putInt(ARG_PARENT, mParentId);
        outState.putInt(ARG_CATEGORY, mCategoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        // Fills the three @InjectView fields from the inflated layout.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSubCategory.setAdapter(mSubCategoryAdapter);
        mProductsView.setAdapter(mProductAdapter);

        // No product request is made here; the first listing starts when the spinner reports its
        // selection to onItemSelected.
        int defaultPosition = getDefaultCategory(mSubCategoryList);
        mSubCategory.setSelection(defaultPosition);
        mSubCategory.setOnItemSelectedListener(this);
        mProductsView.setOnScrollListener(mEndlessScrollListener);
        mProductsView.setOnItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search, menu);
        setSearchView(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the index of the first entry flagged isDefault, or 0 when none is; flags [false,
     * false, true, true] give 2.
     */
    private int getDefaultCategory(List<Catalog> catalogList) {
        for (int i = 0; i < catalogList.size(); i++) {
            Catalog catalog = catalogList.get(i);
            if(catalog.isDefault) return i;
        }

        return 0;
    }

    private void setSearchView(Menu menu) {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView;

        // Below Honeycomb, the action view can only be read through MenuItemCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchView = (SearchView) searchItem.getActionView();
        } else {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getString(R.string.hint_search_product));
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the item expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing a search forgets the query and reloads from page 1 without it, so later
                // pages match the list they join.
                if (StringUtils.isNotEmpty(mQuery)) {
                    mQuery = "";
                    onRefresh();
                }
                return true;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is invalidated before its list is cleared, and mListing rises before page 1
        // is requested, so an answer still in flight for the old category is dropped.
        mProductAdapter.notifyDataSetInvalidated();
        mProductList.clear();
        mEndlessScrollListener.clear();
        mListing++;
        mProductAdapter.notifyDataSetChanged();
        // Scrolls back to the top for the new listing.
        mProductsView.setSelectionAfterHeaderView();

        Catalog catalog = mSubCategoryList.get(position);
        mCategoryId = catalog.id;
        getProducts(getParams(DEFAULT_LIMIT, 1));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the product screen with the product's id and title as extras.
        Product product = mProductList.get(position);

        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("product_id", product.id);
        intent.putExtra("title", product.title);
        startActivity(intent);
    }

    private void getProducts(final RequestParams params) {
        // Snapshot of the listing this request belongs to, compared again when the answer arrives.
        final int listing = mListing;
        RestClient.get(getActivity(), CACHE_TIME, "products", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // onFinish clears the refresh indicator for this request.
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Answers that RequestUtils rejects are neither cached nor shown.
                if (!RequestUtils.isSuccess(response)) return;
                // The key is "products" followed by the params' string form, so each category,
                // page and query gets its own entry; this runs before the listing check, so a
                // stale answer is still cached.
                mDatabaseCache.setCache("products" + params.toString(), response.toString());
                if (listing != mListing) return; // an earlier category's or query's answer

                try {
                    JSONArray products = response.getJSONArray("result");

                    // Drops a page whose last item matches the current last product by
                    // Product.isAddedAlready; with 25 per page, page 2 arriving twice leaves 50
                    // items, not 75.
                    if(mProductList.size() > 0 && products.length() > 0) {
                        Product previousLastItem = mProductList.get(mProductList.size() - 1);
                        JSONObject lastItem = products.getJSONObject(products.length() - 1);
                        if(previousLastItem.isAddedAlready(lastItem)) return; // It had been added already.
                    }

                    // Appends in arrival order to the list the adapter shows.
                    Product.addItems(mProductList, products);

                    mProductAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // isAdded guards getActivity, which returns null once the fragment has left its
                // activity.
                if (isAdded()) Toast.makeText(getActivity(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sends category_id only when above 0, limit and page only when both are positive, and q only
     * when non-empty; category 7, page 3 and no query give category_id=7, limit=25, page=3.
     */
    private RequestParams getParams(int limit, int page) {
        RequestParams params = new RequestParams();

        if (mCategoryId > 0) params.put("category_id", mCategoryId);
        if (limit > 0 && page > 0) {
            params.put("limit", limit);
            params.put("page", page);
        }
        if (StringUtils.isNotEmpty(mQuery)) params.put("q", mQuery);

        return params;
    }

    /**
     * Stores the query and reloads from page 1 under "all": moving the spinner to it reloads
     * through onItemSelected, and a spinner already on it fires no selection, so that reload is
     * called here. Returning false lets the SearchView carry out its default submit handling as
     * well.
     */
    @Override
    public boolean onQueryTextSubmit(String searchQuery) {
        mQuery = searchQuery;
        if (mSubCategory.getSelectedItemPosition() == 0) onItemSelected(mSubCategory, null, 0, 0);
        else mSubCategory.setSelection(0);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Keystrokes start nothing; only a submit starts a search.
        return false;
    }

    @Override
    public void onRefresh() {
        mProductList.clear();
        mProductAdapter.notifyDataSetChanged();
        mEndlessScrollListener.clear();
        mListing++;
        getProducts(getParams(DEFAULT_LIMIT, 1));
    }

    /**
     * Appends parentId's subcategories, then inserts the "all" entry at index 0. It runs only on a
     * fresh start, before the adapters are built over this list.
     */
    private void getSubcategoriesFromDatabase(int parentId) {
        Cursor cursor = mDatabaseCatalog.getSubcategories(parentId);

        // The do-while reads a row before moveToNext, so a non-empty cursor must already stand on
        // its first row.
        if(cursor.getCount() > 0){
            do{
                Catalog catalog = new Catalog(cursor);
                mSubCategoryList.add(catalog);
            }while(cursor.moveToNext());
        }

        cursor.close();

        String hintAllCatalog = getString(R.string.hint_all_sub_category);
        mSubCategoryList.add(0, new Catalog(mParentId, 0, hintAllCatalog, false));
    }
}
