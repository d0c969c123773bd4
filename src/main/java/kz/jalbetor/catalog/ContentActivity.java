/*
 * Shows a catalog list or one news item inside a toolbar screen. The "content" extra picks the
 * case. A catalog takes its title and "parent_id" from the intent. A news item takes its
 * Parcelable from the "news_id" extra. The chosen fragment is added only on a fresh start, and Up
 * acts as Back.
 */
package kz.jalbetor.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import kz.jalbetor.catalog.data.Content;
import kz.jalbetor.catalog.fragments.CatalogFragment;
import kz.jalbetor.catalog.fragments.NewsItemFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one content fragment: a catalog ("parent_id", "title") or a news item ("news_id"), as the
 * "content" extra names it
 */
public class ContentActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // valueOf needs the exact constant name, "Catalog" or "News". Any other string throws
        // IllegalArgumentException.
        Content content = Content.valueOf(getIntent().getStringExtra("content"));
        if (content == Content.Catalog) {
            setTitle(getIntent().getStringExtra("title"));
        }

        // A recreated activity keeps the fragment that the FragmentManager restores
        if (savedInstanceState == null) {
            Fragment fragment;
            Bundle args = new Bundle();
            if (content == Content.Catalog) {
                fragment = new CatalogFragment();
                // With no "parent_id" extra the catalog opens at parent 0.
                args.putInt(CatalogFragment.ARG_PARENT, getIntent().getIntExtra("parent_id", 0));
            } else {
                fragment = new NewsItemFragment();
                // The "news_id" extra holds the whole Parcelable item, not a numeric id.
                args.putParcelable(NewsItemFragment.ARG_NEWS, getIntent().getParcelableExtra("news_id"));
            }
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled as Back, so it returns to whichever screen started this one.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
