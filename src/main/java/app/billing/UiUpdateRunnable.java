/*
 * Applies a UI change chosen by kind to a target passed as Object; the kind decides which type the
 * target must be.
 */
package app.billing;

import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.MainActivity;

public final class UiUpdateRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public UiUpdateRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Kinds 0 and 1 need a BillingResponseHandler and call onBillingReady after purchases
        // update or onBillingIdle after details are cached. Any other kind needs a MainActivity,
        // or the cast throws.
        switch (kind) {
            case 0:
                ((BillingResponseHandler) target).activity.onBillingReady();
                break;
            case 1:
                ((BillingResponseHandler) target).activity.onBillingIdle();
                break;
            default:
                // Ends the refresh and loading views and the empty state, then shows the tabs and
                // pager.
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.swipeRefresh.setRefreshing(false);
                mainActivity.progressBar.setVisibility(View.GONE);
                mainActivity.shadowLayout.setVisibility(View.GONE);
                mainActivity.emptyContainer.setVisibility(View.GONE);
                mainActivity.tabLayout.setVisibility(View.VISIBLE);
                mainActivity.viewPager.setVisibility(View.VISIBLE);

        }
    }
}
