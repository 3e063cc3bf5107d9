/*
 * Supplies the gallery pages to a ViewPager2. Each addFragment call appends a level type, and
 * createFragment builds a GalleryFragment for that position from the type plus the shared columns,
 * padding and premium flag. The page count equals the number of addFragment calls.
 */
package app.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class GalleryPagerAdapter extends FragmentStateAdapter {
    public final ArrayList fragmentIds = new ArrayList();
    public final ArrayList fragments = new ArrayList();
    public int columns;
    public int padding;
    public boolean adsRemoved;

    public GalleryPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Ids are positions, so only ids 0 through the count minus one are reported as present.
        if (itemId >= 0 && itemId < ((long) getItemCount())) {
            return true;
        }
        return false;
    }

    /**
     * Each page is a new fragment of the level type added at that position, with the columns,
     * padding and premium flag set on this adapter; the fragments added are only counted.
     */
    @Override
    public final Fragment createFragment(int position) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        // Set columns, padding and adsRemoved before pages are created. Fragments already built
        // keep the arguments they were given.
        args.putInt("game_type", (Integer) this.fragmentIds.get(position));
        args.putInt("gallery_columns", this.columns);
        args.putInt("gallery_padding", this.padding);
        args.putBoolean("app_premium", this.adsRemoved);
        fragment.setArguments(args);
        return fragment;
    }

    public final void addFragment(int levelType, GalleryFragment galleryFragment) {
        this.fragments.add(galleryFragment);
        this.fragmentIds.add(Integer.valueOf(levelType));
    }
}
