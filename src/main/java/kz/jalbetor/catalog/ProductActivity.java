/*
 * Shows one product: a header picture above tabbed pages built by ProductTabAdapter, with the
 * header sliding up as the active page's list scrolls. onCreate takes the product id and title
 * from the intent or from saved state. If no image URLs are known yet, it fetches products/<id>
 * through RestClient, stores the JSON in DatabaseCache and fills mImageList; Picasso then loads
 * the first URL into the header. As the pages' ScrollTabHolder, the activity moves the header in
 * onScroll and, in onPageSelected, tells the newly selected page how much of the header is
 * visible. The menu or a tap on the header passes the image list to GalleryActivity.
 */
package kz.jalbetor.catalog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import kz.jalbetor.catalog.databases.DatabaseCache;
import kz.jalbetor.catalog.models.ProductInfo;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.utils.RestClient;
import kz.jalbetor.catalog.views.adapters.ProductTabAdapter;
import kz.jalbetor.catalog.views.interfaces.ScrollTabHolder;
import kz.jalbetor.catalog.views.widgets.SlidingTabLayout;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Product info activity
 */
public class ProductActivity extends ActionBarActivity
        implements ViewPager.OnPageChangeListener, ScrollTabHolder {

    /**
     * Filled in by getActionBarHeight; zero means it has not been resolved yet.
     */
    private int mActionBarHeight;
    private int mHeaderHeight;
    /**
     * The lowest translationY the header may reach, -min_header_height plus the action bar height.
     * For example, 200px and 56px give -144, so the header moves up at most 144px.
     */
    private int mMinHeaderTranslation;

    private DatabaseCache mDatabaseCache;
    private ProductTabAdapter mProductAdapter;
    /**
     * Reused as scratch space for theme attribute lookups.
     */
    private TypedValue mTypedValue = new TypedValue();

    private int mProductID;
    private String mTitle;
    /**
     * The product's image URLs; if the list is empty, onCreate fetches the product.
     */
    private ArrayList<String> mImageList;

    public static final String ARG_PRODUCT_ID = "product_id";
    public static final String ARG_TITLE = "title";
    public static final String ARG_IMAGES = "image_list";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, passed to RestClient.get as the cache time.
     */
    public static final int CACHE_TIME = 24 * 60 * 60 * 1000; // 1 day

    @InjectView(R.id.product_toolbar)
    Toolbar mToolbar;

    @InjectView(R.id.header)
    View mHeader;

    @InjectView(R.id.header_picture)
    ImageView mHeaderPicture;

    @InjectView(R.id.product_pager)
    ViewPager mPager;

    @InjectView(R.id.product_tab)
    SlidingTabLayout mProductTab;

    @InjectView(R.id.product_loading)
    ProgressBar mLoadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty so openGallery and the size check below work before any fetch; on
        // recreation the saved list replaces it.
        mImageList = new ArrayList<>();

        if (savedInstanceState == null) {
            // If the extra is missing, the product id is 0.
            mProductID = getIntent().getIntExtra(ARG_PRODUCT_ID, 0);
            mTitle = getIntent().getStringExtra(ARG_TITLE);
        } else {
            mImageList = savedInstanceState.getStringArrayList(ARG_IMAGES);
            mProductID = savedInstanceState.getInt(ARG_PRODUCT_ID);
            mTitle = savedInstanceState.getString(ARG_TITLE);
        }

        mDatabaseCache = new DatabaseCache(getApplicationContext());

        int minHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // Runs before setContentView, which is fine because getActionBarHeight reads only the
        // theme and no views.
        mMinHeaderTranslation = -minHeaderHeight + getActionBarHeight();

        setContentView(R.layout.activity_product);

        ButterKnife.inject(this);

        mToolbar.setTitle(mTitle);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String[] titles = getResources().getStringArray(R.array.product_info);
        // The adapter builds one page per product_info title for this product, and this activity
        // receives their scroll callbacks.
        mProductAdapter = new ProductTabAdapter(getSupportFragmentManager(), titles, mProductID);
        mProductAdapter.setTabHolderScrollingContent(this);

        mPager.setAdapter(mProductAdapter);

        // The tab strip is attached to the pager, and this activity's page-change callbacks are
        // registered through the tab layout.
        mProductTab.setCustomTabView(R.layout.view_tab_indicator, android.R.id.text1);
        mProductTab.setSelectedIndicatorColors(getResources().getColor(R.color.my_primary_color));
        mProductTab.setDistributeEvenly(true);
        mProductTab.setViewPager(mPager);
        mProductTab.setOnPageChangeListener(this);


        // Images saved across recreation skip the request. A product that has no images is fetched
        // again on every recreation, since its list stays empty.
        if (mImageList.size() == 0) {
            getProduct(mProductID);
        } else {
            setMainSlide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList(ARG_IMAGES, mImageList);
        outState.putInt(ARG_PRODUCT_ID, mProductID);
        outState.putString(ARG_TITLE, mTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabaseCache.close();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled cases still go on to the default handling, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_gallery:
                openGallery();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openGallery() {
        // Does nothing until some images are known, so taps before the fetch completes have no
        // effect.
        if (mImageList.size() > 0) {
            Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
            galleryIntent.putStringArrayListExtra("gallery", mImageList);
            startActivity(galleryIntent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // valueAt picks by storage order rather than by key; this equals the page position only
        // when holders are stored under consecutive keys starting at 0.
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mProductAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

        // Passes the visible header height, which is the full height plus its negative
        // translation: a 300px header moved up by 100px gives 200.
        currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // Only the visible page moves the header; scrolling on other pages is ignored.
        if (mPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            // The header follows the list but never goes below the minimum. For example, scrollY
            // 50 gives -50, while scrollY 500 with a minimum of -144 stops at -144.
            ViewHelper.setTranslationY(mHeader, Math.max(-scrollY, mMinHeaderTranslation));
        }
    }

    /**
     * Estimates the scroll offset from the first child, treating every row above it as the same
     * height as that child. Once row 0 is off screen, mHeaderHeight is added. Example: first
     * visible 3, child height 100, top -20 and header 250 give 20 + 300 + 250 = 570; an empty list
     * gives 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) return 0;

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Resolves actionBarSize from the theme once and keeps the result. Versions after Honeycomb
     * use the platform attribute and earlier ones the app's own attribute; the value is then
     * converted to pixels for this display.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int getActionBarHeight() {
        if (this.mActionBarHeight != 0) {
            return this.mActionBarHeight;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
        }

        this.mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());

        return this.mActionBarHeight;
    }

    /**
     * Get product information
     *
     * @param productID ID
     */
    private void getProduct(int productID) {
        // The relative method name is also the key under which the response is cached.
        final String methodName = "products/" + productID;
        RequestParams params = new RequestParams();

        // The loading bar is shown in onStart and hidden in onFinish, so it disappears whether the
        // call succeeds or fails.
        RestClient.get(getApplicationContext(), CACHE_TIME, methodName, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                mLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (RequestUtils.isSuccess(response)) {
                    // The raw response is cached before parsing, so a body that fails to parse is
                    // still stored.
                    mDatabaseCache.setCache(methodName, response.toString());

                    try {
                        JSONObject jsonResult = response.getJSONObject("result");
                        ProductInfo info = ProductInfo.parseProductResult(jsonResult);

                        // The parsed images become the gallery list, and the first one becomes the
                        // header picture.
                        Collections.addAll(mImageList, info.images);

                        setMainSlide();
                    } catch (JSONException e) {
                        Log.e("product", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The view injector routes clicks on the header picture here.
     */
    @OnClick(R.id.header_picture)
    public void onClickImage(View view) {
        openGallery();
    }

    /**
     * Set up main slide
     */
    private void setMainSlide() {
        // With no images the header picture stays as laid out; otherwise Picasso loads the first
        // URL into it in the background.
        if (mImageList.size() > 0) {
            String firstImage = mImageList.get(0);
            Picasso.with(getApplicationContext()).load(firstImage).into(mHeaderPicture);
        }
    }
}
