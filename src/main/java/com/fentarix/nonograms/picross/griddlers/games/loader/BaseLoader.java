package com.fentarix.nonograms.picross.griddlers.games.loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

public abstract class BaseLoader extends AsyncTaskLoader<Cursor> {

    public static final String BASE_URL = "https://puzzles.example/nonograms/";
    protected Context mContext;

    public BaseLoader(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Every start triggers a fresh background load. A cursor delivered earlier is never reused.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }

    @Override
    public Cursor loadInBackground() {
        return apiCall();
    }

    protected abstract Cursor apiCall();
}
