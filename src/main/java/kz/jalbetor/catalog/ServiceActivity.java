/*
 * Shows one service from the "service" Parcelable extra: its title, description, city with
 * country, and address. When a "location" extra is present, it also shows the distance to the
 * service. Otherwise the distance line is hidden. The directions button hands a map directions
 * URI, with the service's position as destination, to whatever app views it.
 */
package kz.jalbetor.catalog;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import kz.jalbetor.catalog.models.Service;
import kz.jalbetor.catalog.utils.LocationUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One service ("service" extra), its distance from the "location" extra when there is one, and
 * directions to it
 */
public class ServiceActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final Service service = getIntent().getParcelableExtra("service");
        // May be absent, and the distance branch below depends on that.
        Location location = getIntent().getParcelableExtra("location");

        setTitle(service.title);
        ((TextView) findViewById(R.id.service_title)).setText(service.title);
        ((TextView) findViewById(R.id.service_desc)).setText(service.desc);
        ((TextView) findViewById(R.id.service_city)).setText(service.getCity() + ", " + service.getCountry());
        ((TextView) findViewById(R.id.service_address)).setText(service.getAddress());
        TextView distanceView = (TextView) findViewById(R.id.service_distance);
        if (location != null) {
            // distanceTo gives meters, and dividing by 1000 gives kilometers as a float, e.g. 2500
            // m becomes 2.5 for the format string.
            distanceView.setText(getString(R.string.service_distance, location.distanceTo(service.getLocation()) / 1000));
        } else {
            // GONE rather than INVISIBLE, so the row takes no space when there is no location.
            distanceView.setVisibility(View.GONE);
        }

        findViewById(R.id.service_directions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position string goes unencoded into the destination parameter of a map
                // directions URI.
                Uri mapLocation = Uri.parse("http://maps.google.com/maps?f=d&daddr=" + service.getPositionAsString());
                // Passing the activity also works here, because LocationUtils asks for a new task.
                LocationUtils.startMapActivity(ServiceActivity.this, mapLocation);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to this activity's views.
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
