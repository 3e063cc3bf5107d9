/*
 * Shows one gallery page. It reads the type, grid columns, padding and premium flag from its
 * arguments, builds a grid RecyclerView with a GalleryAdapter, and loads puzzle rows from the
 * content provider through a CursorLoader. Loaded rows go to the adapter and make the list
 * visible, while no rows hide it. Tapping a cell logs an analytics event and opens
 * NonogramActivity for that puzzle. Stopping a downward scroll at the end of the list posts
 * UpdateBottomEvent on the default EventBus.
 */
package com.fentarix.nonograms.picross.griddlers.games.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class DemoObjectFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument keys written by DemoCollectionAdapter.createFragment and read back in
     * onViewCreated.
     */
    public static final String ARG_GAME_TYPE = "game_type";
    public static final String ARG_GALLERY_COLUMNS = "gallery_columns";
    public static final String ARG_GALLERY_PADDING = "gallery_padding";
    public static final String ARG_APP_PREMIUM = "app_premium";

    private static final int LOCAL_DATA_LOADER = 1;

    private RecyclerView mRecyclerView;
    private GalleryAdapter mGalleryAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Direction of the most recent scroll step, kept so the idle callback knows whether the list
     * was moving down.
     */
    private boolean scrollingDown;

    private boolean mPremium;

    private int galleryColumns;
    private int galleryPadding;

    private int gameType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_object, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment expects to be created with a
        // bundle. An absent int key reads as 0, which onCreateLoader treats as no type filter.
        Bundle args = getArguments();
        gameType = args.getInt(ARG_GAME_TYPE);
        galleryColumns = args.getInt(ARG_GALLERY_COLUMNS);
        galleryPadding = args.getInt(ARG_GALLERY_PADDING);
        mPremium = args.getBoolean(ARG_APP_PREMIUM);

        // UI
        initView(view);
        // initAdapter must run after initView, because it sets the adapter on the RecyclerView
        // that initView finds.
        initAdapter();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // This runs after initAdapter so that onLoadFinished finds an adapter. restartLoader drops
        // any earlier loader with this id and starts a new query for the current gameType.
        LoaderManager.getInstance(this).restartLoader(LOCAL_DATA_LOADER, Bundle.EMPTY, this);
    }

    private void initView(View mView) {

        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), galleryColumns));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(galleryColumns, galleryPadding, true));
        // Hidden until onLoadFinished finds at least one row.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero or upward step clears the flag, so only a last move downward counts.
                if (dy > 0) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false once no content lies below, so this fires
                    // only when the list comes to rest at its end after moving down.
                    if (scrollingDown && !recyclerView.canScrollVertically(1)) {
                        updateBottomOperation();
                    }
                }
            }
        });
    }

    private void initAdapter() {
        mGalleryAdapter = new GalleryAdapter(getActivity(), mPremium);
        mRecyclerView.setAdapter(mGalleryAdapter);
        // The lambda receives the clicked row's values from the view holder, and all of them go
        // into the intent extras unchanged. Analytics gets only the id and a premium or free
        // label.
        mGalleryAdapter.setOnItemClickListener((id, paid, width, height, code, solved, lives, hints, time) -> {
            Bundle params = new Bundle();
            params.putString("id", Integer.toString(id));
            if (paid) {
                params.putString("type", "premium");
            } else {
                params.putString("type", "free");
            }
            mFirebaseAnalytics.logEvent("image_click", params);
            Intent gallery_intent = new Intent(getActivity(), NonogramActivity.class);
            gallery_intent.putExtra("extra_id", id);
            gallery_intent.putExtra("extra_width", width);
            gallery_intent.putExtra("extra_height", height);
            gallery_intent.putExtra("extra_code", code);
            gallery_intent.putExtra("extra_solved", solved);
            gallery_intent.putExtra("extra_lives", lives);
            gallery_intent.putExtra("extra_hints", hints);
            gallery_intent.putExtra("extra_time", time);
            gallery_intent.putExtra("extra_premium", paid);
            startActivity(gallery_intent);
        });
    }

    private void updateBottomOperation() {
        EventBus.getDefault().post(new UpdateBottomEvent());
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A positive type limits rows to that type, and zero or less shows all rows. Both queries
        // order rows newest first by date_time_create.
        if (gameType > 0) {
            return new CursorLoader(getActivity(),
                    ContractClass.Nonograms.CONTENT_URI,
                    null,
                    "type = ?",
                    new String[]{Integer.toString(gameType)},
                    "date_time_create DESC");
        } else {
            return new CursorLoader(getActivity(),
                    ContractClass.Nonograms.CONTENT_URI,
                    null,
                    null,
                    null,
                    "date_time_create DESC");
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (mGalleryAdapter == null) return;
        if ((data != null)) {
            // An empty cursor is not handed to the adapter; the list is only hidden.
            if (data.moveToFirst()) {
                mGalleryAdapter.setCursor(data, Calendar.getInstance());
                showData();
            } else {
                noneData();
            }
        } else {
            noneData();
        }
    }

    private void showData() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void noneData() {
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
