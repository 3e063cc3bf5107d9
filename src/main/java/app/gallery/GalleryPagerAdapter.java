package app.gallery;

import androidx.fragment.app.y_2;
import androidx.viewpager2.adapter.d_2;

import java.util.ArrayList;

public final class GalleryPagerAdapter extends d_2 {
    public final ArrayList fragmentIds = new ArrayList();
    public final ArrayList fragments = new ArrayList();
    public int pageLimit;
    public int selectedPage;
    public boolean loaded;

    public GalleryPagerAdapter(y_2 activity) {
        super(activity);
    }

    @Override
    public final int a() {
        return this.fragments.size();
    }

    @Override
    public final long b(int position) {
        // Item ids are positions, so n accepts exactly the ids 0 to size-1.
        return (long) position;
    }

    @Override
    public final boolean n(long itemId) {
        if (itemId >= 0 && itemId < ((long) a())) {
            return true;
        }
        return false;
    }

    /**
     * fragments and fragmentIds stay index-aligned only if items are added through this method.
     */
    public final void addFragment(int levelType, GalleryFragment galleryFragment) {
        this.fragments.add(galleryFragment);
        this.fragmentIds.add(Integer.valueOf(levelType));
    }
}
