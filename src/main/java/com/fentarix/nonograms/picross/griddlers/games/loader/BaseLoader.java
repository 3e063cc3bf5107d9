package com.fentarix.nonograms.picross.griddlers.games.loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

public abstract class BaseLoader extends AsyncTaskLoader<Cursor> {

    /**
     * The puzzle server's address: the system property "nonograms.baseUrl" if set, else the given
     * URL. Every run and test sets it to the local stand-in (PuzzleServer.start()) before a loader
     * starts.
     */
    public static String BASE_URL = System.getProperty("nonograms.baseUrl", "https://puzzles.example/nonograms/");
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
