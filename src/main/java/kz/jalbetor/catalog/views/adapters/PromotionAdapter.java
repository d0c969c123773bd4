/*
 * Turns a list of Promotion into pager pages, each PromotionFragment receiving its promotion as a
 * parcelable argument under ARG_PROMO.
 */
package kz.jalbetor.catalog.views.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import kz.jalbetor.catalog.fragments.PromotionFragment;
import kz.jalbetor.catalog.models.Promotion;

/**
 * One PromotionFragment page per promotion
 */
public class PromotionAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so the owner can change the list and then call notifyDataSetChanged;
     * getCount and getItem read it at the moment they are called.
     */
    private final List<Promotion> mPromotionList;

    public PromotionAdapter(FragmentManager fm, List<Promotion> promotionList) {
        super(fm);
        mPromotionList = promotionList;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // get throws for a position at or past the list's size, so the list must not shrink
        // between getCount and page creation.
        args.putParcelable(PromotionFragment.ARG_PROMO, mPromotionList.get(position));
        Fragment fragment = new PromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mPromotionList.size();
    }

    /**
     * Pages are built anew after the list changes, so a reload shows the new promotions
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
