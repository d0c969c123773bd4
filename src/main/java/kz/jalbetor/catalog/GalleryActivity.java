/*
 * Pages through a list of picture URLs taken from the "gallery" string-list extra, one picture per
 * ViewPager page. Picasso loads each page's image when the pager asks for that page. Pages leave
 * the container when the pager drops them, and the page view itself serves as the pager's key
 * object. Up acts as Back.
 */
package kz.jalbetor.catalog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The product's pictures ("gallery" extra: their URLs), one page each
 */
public class GalleryActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ArrayList<String> imageList = getIntent().getStringArrayListExtra("gallery");
        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the number of URLs, so an empty list shows no pages.
                return imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated without attaching because the next steps add it to the
                // container by hand, which PagerAdapter requires.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image, container, false);
                // The image loads asynchronously with the application context and fills the page's
                // ImageView once it arrives.
                Picasso.with(getApplicationContext()).load(imageList.get(position)).into((ImageView) page.findViewById(R.id.image));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the page view that instantiateItem returned, so it can be removed
                // directly.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself, so identity is the whole test.
                return view == object;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to the views of this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
