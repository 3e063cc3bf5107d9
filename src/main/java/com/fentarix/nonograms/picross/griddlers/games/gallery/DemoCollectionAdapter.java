/*
 * Supplies ViewPager2 with one gallery page per registered type. addFragment records a type, and
 * initParams sets the column count, padding and premium flag shared by every page. createFragment
 * packs these into the arguments of a new DemoObjectFragment. The page count is the number of
 * addFragment calls.
 */
package com.fentarix.nonograms.picross.griddlers.games.gallery;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemoCollectionAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<Integer> mFragmentTypeList = new ArrayList<>();

    private int galleryColumns;
    private int galleryPadding;
    private boolean mPremium;

    public DemoCollectionAdapter(FragmentActivity fa) {
        super(fa);
    }

    public void addFragment(Fragment fragment, int type) {
        mFragmentList.add(fragment);
        mFragmentTypeList.add(type);
    }

    /**
     * These values are read only when a page is created, so call this before pages are built.
     * Until then createFragment passes 0, 0 and false.
     */
    public void initParams(int nColumns, int nPadding, boolean premium) {
        galleryColumns = nColumns;
        galleryPadding = nPadding;
        mPremium = premium;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        Fragment fragment = new DemoObjectFragment();
        Bundle args = new Bundle();
        // The position indexes the types list, so pages follow the order in which types were
        // added. The stored Fragment itself is not what gets returned.
        args.putInt(DemoObjectFragment.ARG_GAME_TYPE, mFragmentTypeList.get(position));
        args.putInt(DemoObjectFragment.ARG_GALLERY_COLUMNS, galleryColumns);
        args.putInt(DemoObjectFragment.ARG_GALLERY_PADDING, galleryPadding);
        args.putBoolean(DemoObjectFragment.ARG_APP_PREMIUM, mPremium);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mFragmentList.size();
    }
}
