package app.billing;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.o3_2;

import com.google.android.gms.internal.play_billing.a3_2;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import ads.CounterCallback;
import refresh.RefreshListener;
import taskapi.AsyncResult;
import taskapi.CompletionListener;

public final class MainMenuListener implements o3_2, CompletionListener, CounterCallback, RefreshListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_menu_email) {
            if (menuItem.getItemId() != R.id.action_refresh) {
                return false;
            }
            // Taps are ignored while any load runs, so refreshes never overlap.
            if (!this.activity.isLoading && !this.activity.loadingNewer && !this.activity.loadingOlder) {
                this.activity.swipeRefresh.setRefreshing(true);
                this.activity.loadingOlder = false;
                this.activity.loadingNewer = true;
                // 8 is View.GONE, which hides the empty view during the reload.
                this.activity.emptyContainer.setVisibility(8);
                this.activity.loadNewestDate();
                a3_2.g(this.activity).M(Bundle.EMPTY, this.activity);
            }
        } else {
            MainActivity.startMessages(this.activity);
        }
        return true;
    }

    @Override
    public final void onRefreshed() {
        // Only raises the flag. ClickHandler clears it just before showing a rewarded ad.
        this.activity.pendingRewardFlag = true;
    }

    @Override
    public final void onEvent(AsyncResult result) {
    }
}
