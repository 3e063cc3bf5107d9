/*
 * Background loader that, for a remote query, fetches one batch of puzzle items over HTTP, stores
 * them in the local items table and then returns a cursor over every stored item, newest first.
 * Which request is sent depends on dateTime and isBottomLoader. A success flag in MainPreferences
 * records that items were stored at least once; if it is still unset after the request, bundled
 * offline items are stored instead. When isRemoteQuery is false the network and storage steps are
 * skipped and only the local query runs.
 */
package com.fentarix.nonograms.picross.griddlers.games.loader;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fentarix.nonograms.picross.griddlers.games.api.UpdateService;
import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.model.ItemModel;
import com.fentarix.nonograms.picross.griddlers.games.provider.tables.ItemsTable;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ItemsLimitLoader extends BaseLoader {

    private static String IO_EXCEPTION = "IOException: ";

    private String dateTime;
    private boolean isBottomLoader;
    private boolean isRemoteQuery;

    public ItemsLimitLoader(Context context, String dateTime, boolean isBottomLoader, boolean isRemoteQuery) {
        super(context);
        this.dateTime = dateTime;
        this.isBottomLoader = isBottomLoader;
        this.isRemoteQuery = isRemoteQuery;
    }

    @Override
    protected Cursor apiCall() {
        if (isRemoteQuery) {
            try {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                UpdateService updateService = retrofit.create(UpdateService.class);

                Call<List<ItemModel>> call;
                // An empty dateTime requests the first batch with no anchor; otherwise dateTime is
                // passed to the bottom or top variant, chosen by isBottomLoader.
                if (dateTime.equals("")) {
                    call = updateService.get_items_limit();
                } else if (isBottomLoader) {
                    call = updateService.get_items_limit_bottom(dateTime);
                } else {
                    call = updateService.get_items_limit_top(dateTime);
                }

                // Runs synchronously on the loader's background thread; a network failure throws
                // IOException, which is caught below, so the offline fallback and the final query
                // still run.
                Response<List<ItemModel>> response = call.execute();
                if (response.isSuccessful()) {
                    List<ItemModel> val = response.body();
                    // An empty batch neither writes rows nor sets the success flag, so on a first
                    // run it leads to the offline fallback.
                    if (val.size() > 0) {
                        ItemsTable.saveItems(getContext(), val);
                        MainPreferences.getInstance(getContext()).setSuccessLoad(true);
                    }
                }
            } catch (IOException e) {
                Log.d("NONOGRAMS_LOG", IO_EXCEPTION + e);
            }

            // fall back to the bundled puzzles if nothing was ever loaded
            if (!MainPreferences.getInstance(getContext()).getSuccessLoad()) {
                ItemsTable.saveItems(getContext(), CalcLab.getOfflineItems());
                MainPreferences.getInstance(getContext()).setSuccessLoad(true);
            }

        }

        // Runs whether or not anything was stored above, so the caller always gets whatever the
        // table currently holds.
        return getContext().getContentResolver().query(ItemsTable.URI,
                null, null, null, "date_time_create DESC");
    }
}
