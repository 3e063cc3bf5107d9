package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers of the screens: network state, the coloured snackbar message, button text case,
 * GL colours and the vibration on a move.
 */
public class SettingsHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isOnline(context);
    }

    /**
     * Length 0 is a short message, any other a long one. The first colour is the background, the
     * second the text.
     */
    public static void showMessage(Activity activity, String text, int length, int backgroundColor, int textColor) {
        View view = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, text, length == 0 ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(backgroundColor);
        snackbar.setTextColor(textColor);
        snackbar.show();
    }

    public static void showSnackbar(Activity activity, String text, int length, int backgroundColor, int textColor) {
        showMessage(activity, text, length, backgroundColor, textColor);
    }

    /**
     * "LEARN MORE" becomes "Learn more".
     */
    public static String formatButtonText(String text) {
        if (text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    public static String formatText(String text) {
        return formatButtonText(text);
    }

    /**
     * An ARGB colour as the {r, g, b, a} floats of glUniform4f (the older line's CalcLab helper).
     */
    public static float[] toGlColor(int argb) {
        return CalcLab.getFloatArrayFromARGB(argb);
    }

    /**
     * A longer pulse for a wrong move, a short one for the start of a stroke (CalcLab's).
     */
    public static void setVibrate(Context context, boolean wrong) {
        CalcLab.shakeItBaby(context, wrong);
    }
}
