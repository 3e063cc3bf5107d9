/*
 * Toggle handler for automatic error checking on the puzzle screen. It saves the choice in
 * MainPreferences, copies it to the activity and passes it to gameView together with the other
 * current display flags. It then restyles the timer and the lives area to match.
 */
package app.billing;

import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import com.google.android.material.button.MaterialButton;

public final class AutoErrorCheckListener implements MaterialButton.OnCheckedChangeListener {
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
    public void onCheckedChanged(MaterialButton button, boolean state) {
        MainPreferences.getInstance(activity).setAutoErrorCheckingEnable(state);
        activity.autoErrorCheck = state;
        // All five flags are sent at once, so the other four are read back from the activity's
        // current fields.
        activity.gameView.setDisplayFlags(activity.vibrationEnabled, activity.soundEnabled,
                activity.redrawEnabled, state, activity.autoCrossFilling);
        // This reads the field that was just set to state, so the branch follows the new toggle
        // value.
        if (activity.autoErrorCheck) {
            // With checking on, the timer loses its background and is shrunk and greyed, and the
            // lives row appears using clearAnimation.
            activity.layoutTime.setBackground(null);
            activity.timeText.startAnimation(fillAnimation);
            activity.timeText.setTextColor(activity.disabledTextColor);
            activity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.time_small));
            activity.layoutLives.startAnimation(clearAnimation);
            activity.layoutLives.setVisibility(View.VISIBLE);
        } else {
            activity.layoutTime.setBackgroundResource(R.drawable.item_base);
            activity.timeText.startAnimation(normalAnimation);
            activity.timeText.setTextColor(activity.primaryTextColor);
            activity.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    activity.getResources().getDimension(R.dimen.time_normal));
            // With checking off, the lives row is set to GONE so it takes no layout space.
            activity.layoutLives.setVisibility(View.GONE);
        }
    }
}
