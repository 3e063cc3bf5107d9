/*
 * Handles the main screen's toolbar menu, pull to refresh, tab titles and rewarded ad reward for a
 * single MainActivity. Pull to refresh calls the toolbar's refresh action, so both start the same
 * reload.
 */
package app.billing;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.loader.app.LoaderManager;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The toolbar menu, pull to refresh, the tab titles, the reward of the main screen's rewarded ad
 * and the end of the topic subscription.
 */
public final class MainMenuListener implements Toolbar.OnMenuItemClickListener, OnCompleteListener<Void>,
        OnUserEarnedRewardListener, SwipeRefreshLayout.OnRefreshListener, TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public MainMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the email and refresh items, even when a refresh is skipped, and false
        // for every other item.
        if (menuItem.getItemId() != R.id.action_menu_email) {
            if (menuItem.getItemId() != R.id.action_refresh) {
                return false;
            }
            // A refresh starts only when no load of any kind is running, so repeated taps do not
            // start overlapping loads.
            if (!this.activity.isLoading && !this.activity.loadingNewer && !this.activity.loadingOlder) {
                this.activity.swipeRefresh.setRefreshing(true);
                this.activity.loadingOlder = false;
                this.activity.loadingNewer = true;
                // 8 is View.GONE, which hides the empty-list view while new data loads.
                this.activity.emptyContainer.setVisibility(8);
                this.activity.loadNewestDate();
                // Restarting loader 0 with the activity as its callbacks discards the previous
                // load and queries again.
                LoaderManager.getInstance(this.activity).restartLoader(0, Bundle.EMPTY, this.activity);
            }
        } else {
            MainActivity.startMessages(this.activity);
        }
        return true;
    }

    /**
     * The pull gesture does what the toolbar's refresh item does.
     */
    @Override
    public final void onRefresh() {
        onMenuItemClick(this.activity.toolbar.getMenu().findItem(R.id.action_refresh));
    }

    /**
     * Page 0 lists every level; pages 1 to 4 are the level types easy to expert.
     */
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        int[] titles = {R.string.level_all, R.string.level_easy, R.string.level_medium, R.string.level_hard, R.string.level_expert};
        // Valid positions are 0 to 4; any other position is outside the titles array.
        tab.setText(titles[position]);
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // Only sets the flag; ClickHandler clears it before each showing, and the activity reads
        // it afterwards.
        this.activity.pendingRewardFlag = true;
    }

    @Override
    public final void onComplete(Task<Void> task) {
    }
}
