/*
 * Shows dealers in a list, each row with name, city and address. The adapter reads the caller's
 * list without copying it and keeps a second list of the rows that match the current city. Each
 * notifyDataSetChanged rebuilds that list, so dealers added to the caller's list are filtered too.
 * The filter only stores the city and triggers that rebuild.
 */
package kz.jalbetor.catalog.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kz.jalbetor.catalog.R;
import kz.jalbetor.catalog.models.Dealer;

/**
 * Dealer rows: name, city and address. The filter keeps the dealers of one lowercased city ("" keeps
 * all), also among the pages that arrive after it was set.
 */
public class DealersAdapter extends BaseAdapter implements Filterable {
    private final Context mContext;
    /**
     * The caller's list; callers add to it, then call notifyDataSetChanged.
     */
    private final List<Dealer> mDealerList;
    private final List<Dealer> mShownList = new ArrayList<>();
    /**
     * "" shows every dealer.
     */
    private String mCity = "";

    public DealersAdapter(Context context, List<Dealer> dealerList) {
        mContext = context;
        mDealerList = dealerList;
        showCity();
    }

    private void showCity() {
        mShownList.clear();
        for (Dealer dealer : mDealerList) {
            // Only the dealer's city is lowercased, so the constraint must come lowercase: "abc"
            // matches "Abc", but "Abc" matches nothing.
            if (mCity.isEmpty() || dealer.city.toLowerCase().equals(mCity)) mShownList.add(dealer);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds the shown rows before the list redraws, so positions stay in step with getItem.
        showCity();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShownList.size();
    }

    @Override
    public Dealer getItem(int position) {
        return mShownList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position among the shown rows, so it changes when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_dealer, parent, false);
        Dealer dealer = getItem(position);

        ((TextView) view.findViewById(R.id.dealer_name)).setText(dealer.title);
        ((TextView) view.findViewById(R.id.dealer_city)).setText(dealer.city);
        ((TextView) view.findViewById(R.id.dealer_address)).setText(dealer.address);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs off the main thread and only carries the city. A null constraint becomes
                // "", which shows everyone.
                results.values = constraint == null ? "" : constraint.toString();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so changing mCity here and rebuilding cannot race the
                // list's reads.
                mCity = (String) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
