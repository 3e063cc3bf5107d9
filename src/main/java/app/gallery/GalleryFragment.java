package app.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.v_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a1.a_2;

import app.provider.LevelProvider;

import b1.c_2;

import b1.e_2;

import com.google.android.gms.internal.play_billing.a3_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.Calendar;

import m1.n_2;

public class GalleryFragment extends v_2 implements a_2 {
    public LevelAdapter adapter;
    public boolean appPremium;
    public int gameType;
    public int galleryColumns;
    public boolean isReady;
    public RecyclerView recyclerView;

    @Override
    public final View B(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_object, viewGroup, false);
    }

    @Override
    public final void K(View view, Bundle bundle) {
        Bundle arguments = this.I;
        // getInt returns 0 for a missing key, and d() treats 0 as "all levels".
        this.gameType = arguments.getInt("game_type");
        this.galleryColumns = arguments.getInt("gallery_columns");
        arguments.getInt("gallery_padding");
        this.appPremium = arguments.getBoolean("app_premium");
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        l();
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.galleryColumns));
        // Hidden (8 is GONE) until g receives a non-empty cursor.
        this.recyclerView.setVisibility(8);
        this.recyclerView.h(new n_2(1, this));
        LevelAdapter levelAdapter = new LevelAdapter(l(), this.appPremium);
        this.adapter = levelAdapter;
        this.recyclerView.setAdapter(levelAdapter);
        // Static field, so the most recently created fragment replaces the handler for every
        // adapter.
        LevelAdapter.clickHandler = new androidx.fragment.app.n_2(this);
        FirebaseAnalytics.getInstance(l());
        // The loader starts after this.adapter is assigned, because g drops any result while the
        // adapter is null.
        a3_2.g(this).M(Bundle.EMPTY, this);
    }

    @Override
    public final e_2 d() {
        // Only a positive gameType filters by type. Zero or a negative value loads every level.
        if (this.gameType > 0) {
            return new c_2(l(), LevelProvider.contentUri, "type = ?", new String[]{Integer.toString(this.gameType)});
        }
        return new c_2(l(), LevelProvider.contentUri, null, null);
    }

    @Override
    public final void g(Object obj) {
        Cursor cursor = (Cursor) obj;
        if (this.adapter == null) {
            return;
        }
        // An empty or null result hides the list but leaves the adapter holding its previous
        // cursor.
        if (cursor == null || !cursor.moveToFirst()) {
            this.recyclerView.setVisibility(8);
        } else {
            LevelAdapter levelAdapter = this.adapter;
            Calendar.getInstance();
            levelAdapter.cursor = cursor;
            levelAdapter.d();
            this.recyclerView.setVisibility(0);
        }
    }

    @Override
    public final void f() {
    }
}
