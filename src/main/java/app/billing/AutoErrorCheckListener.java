package app.billing;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import prefs.PrefsHelper;

/**
 * Persists the auto error check toggle and restyles the timer to match.
 */
public final class AutoErrorCheckListener implements y5.a_2 {
    public final NonogramActivity activity;
    public final Animation fillAnimation;
    public final Animation clearAnimation;
    public final Animation normalAnimation;

    public AutoErrorCheckListener(final NonogramActivity activity, final Animation fillAnimation,
                                  final Animation clearAnimation, final Animation normalAnimation) {
        this.activity = activity;
        this.fillAnimation = fillAnimation;
        this.clearAnimation = clearAnimation;
        this.normalAnimation = normalAnimation;
    }

    @Override
    public void a(boolean state) {
        PrefsHelper.from(activity).prefs.edit().putBoolean("PREF_AUTO_ERROR_CHECKING", state).apply();
        activity.autoErrorCheck = state;
        activity.gameView.setColoringOptions(activity.vibrationEnabled, activity.soundEnabled,
                activity.redrawEnabled, state, activity.autoCrossFilling);
        // When on, the timer is shown smaller and in the disabled colour with no background, and
        // the error icon appears.
        if (activity.autoErrorCheck) {
            activity.timeContainer.setBackground(null);
            activity.timeText.startAnimation(fillAnimation);
            activity.timeText.setTextColor(activity.disabledTextColor);
            activity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.time_small));
            activity.autoErrorIcon.startAnimation(clearAnimation);
            activity.autoErrorIcon.setVisibility(View.VISIBLE);
        } else {
            activity.timeContainer.setBackgroundResource(R.drawable.item_base);
            activity.timeText.startAnimation(normalAnimation);
            activity.timeText.setTextColor(activity.primaryTextColor);
            activity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.time_normal));
            activity.autoErrorIcon.setVisibility(View.GONE);
        }
    }
}
