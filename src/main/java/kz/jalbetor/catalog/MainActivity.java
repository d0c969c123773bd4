/*
 * Hosts the main screen: a toolbar with a navigation drawer whose list either shows a section
 * fragment in main_content or opens a catalog in ContentActivity. onCreate binds the views, opens
 * the catalog database and HTTP client, and sets up the drawer toggle. It then creates or restores
 * the current section and asks the info endpoint for categories to store in the database.
 * selectItem records mCurrentSection and mCurrentFragment together, and onSaveInstanceState saves
 * both so onCreate can restore them. The language dialog updates the locale and restarts the
 * activity.
 */
package kz.jalbetor.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import kz.jalbetor.catalog.data.Content;
import kz.jalbetor.catalog.data.Section;
import kz.jalbetor.catalog.databases.DatabaseCatalog;
import kz.jalbetor.catalog.fragments.DealersFragment;
import kz.jalbetor.catalog.fragments.MainFragment;
import kz.jalbetor.catalog.fragments.NewsFragment;
import kz.jalbetor.catalog.fragments.ServicesFragment;
import kz.jalbetor.catalog.models.Catalog;
import kz.jalbetor.catalog.utils.ApplicationUtils;
import kz.jalbetor.catalog.utils.RequestUtils;
import kz.jalbetor.catalog.views.adapters.DrawableAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main activity. Controls flow in application
 */
public class MainActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener, MainFragment.OnSelectedListener {

    /**
     * The context passed to attachBaseContext before Calligraphy wraps it, used by the language
     * dialog to update the locale and restart.
     */
    private Context mContext;
    private AsyncHttpClient asyncClient;
    private DatabaseCatalog mCatalogDatabase;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Set only by selectItem, together with mCurrentSection; onSaveInstanceState reads both.
     */
    private Fragment mCurrentFragment;
    private Section mCurrentSection;

    /**
     * Bundle key for the current section's enum name; that name is also the key under which the
     * fragment itself is saved.
     */
    private static final String ARG_SECTION = "section";

    /**
     * Filled by ButterKnife.inject in onCreate and null until then.
     */
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @InjectView(R.id.main_navigation_list)
    ListView mListView;

    @InjectView(R.id.main_navigation_holder)
    LinearLayout mNavigationHolder;

    @InjectView(R.id.main_toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must follow setContentView, because the lookup searches the layout just inflated, and
        // every use of the injected views below depends on it.
        ButterKnife.inject(this);

        mCatalogDatabase = new DatabaseCatalog(getApplicationContext());

        asyncClient = RequestUtils.initClient();

        mToolbar.setLogo(R.drawable.ic_icon);
        // The toolbar becomes the action bar here, so the getSupportActionBar call below acts on
        // it.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toggle links the toolbar's drawer icon to the drawer; as the drawer listener it also
        // animates the icon while the drawer slides.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerToggle.setDrawerIndicatorEnabled(true);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.my_primary_darker_color));

        // Rows follow the navigation_menu string array, and onItemClick maps rows to Section
        // values by position, so the two must stay aligned.
        mListView.setAdapter(new DrawableAdapter(getApplicationContext(), getResources().getStringArray(R.array.navigation_menu)));
        mListView.setOnItemClickListener(this);

        // A fresh start shows Main. On recreation, the saved section name picks both the enum
        // value and the fragment saved under that name, so the existing fragment is reused rather
        // than built anew.
        if (savedInstanceState == null) {
            selectItem(getFragment(Section.Main), Section.Main);
        } else {
            String sectionName = savedInstanceState.getString(ARG_SECTION);
            // valueOf throws IllegalArgumentException if the saved name is not a Section constant.
            Section section = Section.valueOf(sectionName);
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, sectionName);

            selectItem(fragment, section);
        }

        // Runs on every creation, including recreation after a rotation, so the categories are
        // requested again each time.
        requestInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // selectItem always runs in onCreate, so mCurrentSection is set by the time state is
        // saved. Its name is reused as the key for the fragment.
        outState.putString(ARG_SECTION, mCurrentSection.name());
        getSupportFragmentManager().putFragment(outState, mCurrentSection.name(), mCurrentFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = true;

        switch (item.getItemId()) {
            case R.id.action_language:
                showLanguageSelector();
                break;
            default:
                // Other items go first to the drawer toggle, which handles the icon click to open
                // or close the drawer, and only then to the default handling.
                isSelected = mDrawerToggle.onOptionsItemSelected(item) ||
                        super.onOptionsItemSelected(item);
                break;
        }

        return isSelected;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping lets Calligraphy apply custom fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

        mContext = newBase;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle icon to the drawer's open state once restored state has been applied.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        mCatalogDatabase.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows after 3 shift down one section. Row 5 opens Section.values()[4], and rows 3 and 4
        // both resolve to index 3. position stays the clicked row, whose title is read below.
        Section section = Section.values()[position > 3 ? position - 1 : position];

        // Sections flagged isNewWindow open a catalog in a new activity, titled with the clicked
        // row's text; other sections replace the fragment in place.
        if (section.isNewWindow) {
            String title = (String) parent.getItemAtPosition(position);
            // The parent id the catalog list starts from is derived from the section by
            // Catalog.getParentId.
            int parentId = Catalog.getParentId(section);

            openCatalog(title, parentId);
        } else {
            selectItem(getFragment(section), section);
        }
    }

    /**
     * Sends the Catalog content type as its enum name, plus the parent id and title, under the
     * keys content, parent_id and title.
     */
    private void openCatalog(String title, int parentId) {
        Intent intent = new Intent(this, ContentActivity.class);

        intent.putExtra("content", Content.Catalog.name());
        intent.putExtra("parent_id", parentId);
        intent.putExtra("title", title);

        startActivity(intent);
    }

    /**
     * Creates a new fragment for Main, News, Service and Dealer; any other section returns null.
     */
    private Fragment getFragment(Section section) {
        Fragment fragment = null;

        switch (section) {
            case Main:
                fragment = new MainFragment();
                break;
            case News:
                fragment = new NewsFragment();
                break;
            case Service:
                fragment = new ServicesFragment();
                break;
            case Dealer:
                fragment = new DealersFragment();
                break;
        }

        return fragment;
    }

    /**
     * Language selector
     */
    private void showLanguageSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // which is the index of the tapped entry in the languages array. It is passed to
        // updateLocale, and then the activity is restarted.
        builder.setItems(R.array.languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApplicationUtils.updateLocale(mContext, which);
                ApplicationUtils.restartActivity(mContext);
            }
        });

        builder.create().show();
    }


    /**
     * Records the pair before committing, so a later save writes the current section. replace
     * removes whatever fragment was in main_content, and the drawer closes after the choice.
     */
    private void selectItem(Fragment fragment, Section section) {
        mCurrentSection = section;
        mCurrentFragment = fragment;

        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.main_content, fragment).commit();

        mDrawerLayout.closeDrawer(mNavigationHolder);
    }

    /**
     * Sends titles to the support action bar, but onCreate turned title display off, so a title
     * set here stays hidden unless display is turned back on.
     */
    @Override
    public void setTitle(CharSequence title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Called by MainFragment through OnSelectedListener; it shows a new News fragment as if News
     * had been picked in the drawer.
     */
    @Override
    public void onNewsSelected() {
        selectItem(getFragment(Section.News), Section.News);
    }

    /**
     * Main information request
     */
    private void requestInfo() {
        String url = RequestUtils.getUrl("info");

        asyncClient.get(getApplicationContext(), url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stores only responses that RequestUtils accepts as successful, passing the
                // categories array under result to insertCatalogs.
                if (RequestUtils.isSuccess(response)) {
                    try {
                        JSONObject jsonResult = response.getJSONObject("result");
                        JSONArray catalogArray = jsonResult.getJSONArray("categories");

                        mCatalogDatabase.insertCatalogs(catalogArray);
                    } catch (JSONException e) {
                        // A missing result or categories key throws before insertCatalogs, so it
                        // is only logged and nothing is stored.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On any failure a long toast is shown and the stored catalog is left unchanged.
                Toast.makeText(getApplicationContext(), R.string.info_request_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }


}
