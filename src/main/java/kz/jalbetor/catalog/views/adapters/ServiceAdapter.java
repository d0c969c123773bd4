/*
 * Binds each Service to an item_service row; the distance shows only after setLastKnowLocation has
 * supplied a non-null location, and rows already drawn change only when the owner refreshes the
 * list, since the setter does not notify.
 */
package kz.jalbetor.catalog.views.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.Service;

/**
 * Service rows: name, address, and the distance once a location is known
 */
public class ServiceAdapter extends ArrayAdapter<Service> {
    /**
     * Null until a location is set; setting null later hides the distance again.
     */
    private Location mLastKnowLocation;

    public ServiceAdapter(Context context, List<Service> serviceList) {
        super(context, R.layout.item_service, serviceList);
    }

    public void setLastKnowLocation(Location location) {
        mLastKnowLocation = location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_service, parent, false);
        Service service = getItem(position);

        ((TextView) view.findViewById(R.id.service_item_title)).setText(service.title);
        ((TextView) view.findViewById(R.id.service_item_address)).setText(service.getAddress());
        TextView distanceView = (TextView) view.findViewById(R.id.service_item_distance);
        if (mLastKnowLocation != null) {
            // Location.distanceTo gives metres, so dividing by 1000 passes kilometres as a float
            // to service_distance: 2500 m becomes 2.5.
            distanceView.setText(getContext().getString(R.string.service_distance,
                    mLastKnowLocation.distanceTo(service.getLocation()) / 1000));
        }
        // Visibility is set on every bind so that a recycled row drops a distance it showed
        // earlier.
        distanceView.setVisibility(mLastKnowLocation != null ? View.VISIBLE : View.GONE);
        return view;
    }
}
