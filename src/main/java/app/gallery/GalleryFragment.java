/*
 * Shows one page of puzzle levels as a grid. onViewCreated reads the page's settings from its
 * arguments, builds the RecyclerView and its LevelAdapter, and then restarts loader 0. That
 * loader's onCreateLoader queries the Nonograms content provider, newest first, optionally
 * filtered by type. onLoadFinished hands a non-empty cursor to the adapter and shows the grid; an
 * empty result hides it. A scroll listener posts an UpdateBottomEvent on the default EventBus when
 * a downward scroll settles at the bottom.
 */
package app.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.loader.app.LoaderManager;

import com.fentarix.nonograms.picross.griddlers.games.provider.ContractClass;

import androidx.loader.content.CursorLoader;

import androidx.loader.content.Loader;

import com.fentarix.nonograms.picross.griddlers.games.gallery.UpdateBottomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public LevelAdapter adapter;
    public boolean appPremium;
    public int gameType;
    public int galleryColumns;
    public boolean scrollingDown;
    public RecyclerView recyclerView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_object, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // requireArguments throws if no arguments were set. GalleryPagerAdapter.createFragment
        // supplies all four keys read here.
        Bundle arguments = requireArguments();
        this.gameType = arguments.getInt("game_type");
        this.galleryColumns = arguments.getInt("gallery_columns");
        arguments.getInt("gallery_padding");
        this.appPremium = arguments.getBoolean("app_premium");
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), this.galleryColumns));
        // The grid starts hidden (8 is View.GONE) and stays hidden until a load delivers at least
        // one row.
        this.recyclerView.setVisibility(8);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollingDown records whether the last movement was downward; a dy of 0 is not.
                scrollingDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops after a downward movement with nothing left below, older
                // puzzles are asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollingDown && !recyclerView.canScrollVertically(1)) {
                    EventBus.getDefault().post(new UpdateBottomEvent());
                }
            }
        });
        // The adapter is set before the loader starts, so onLoadFinished normally finds it in
        // place.
        LevelAdapter levelAdapter = new LevelAdapter(requireActivity(), this.appPremium);
        this.adapter = levelAdapter;
        this.recyclerView.setAdapter(levelAdapter);
        FirebaseAnalytics.getInstance(requireActivity());
        // restartLoader drops any earlier loader with id 0 and queries afresh, so each newly
        // created view reloads its levels.
        LoaderManager.getInstance(this).restartLoader(0, Bundle.EMPTY, this);
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only a positive gameType filters by type. Zero or a negative value loads every level.
        // Both list the newest first.
        if (this.gameType > 0) {
            // The type is bound as a selection argument for "type = ?" instead of being written
            // into the SQL text.
            return new CursorLoader(requireActivity(), ContractClass.Nonograms.CONTENT_URI, null, "type = ?", new String[]{Integer.toString(this.gameType)}, ContractClass.Nonograms.DESC_ORDER);
        }
        return new CursorLoader(requireActivity(), ContractClass.Nonograms.CONTENT_URI, null, null, null, ContractClass.Nonograms.DESC_ORDER);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Returns without touching any view if no adapter exists yet.
        if (this.adapter == null) {
            return;
        }
        // moveToFirst is false for an empty cursor, so zero rows hide the grid while the adapter
        // keeps whatever cursor it held before.
        if (cursor == null || !cursor.moveToFirst()) {
            this.recyclerView.setVisibility(8);
        } else {
            LevelAdapter levelAdapter = this.adapter;
            Calendar.getInstance();
            // The adapter reads rows straight from this cursor when it binds, and
            // notifyDataSetChanged rebinds every visible cell. 0 is View.VISIBLE.
            levelAdapter.cursor = cursor;
            levelAdapter.notifyDataSetChanged();
            this.recyclerView.setVisibility(0);
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }
}
