package util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Static helpers of the screens: network state, the coloured snackbar message, button text case,
 * GL colours and the vibration on a move.
 */
public class SettingsHelper {

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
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

    /**
     * "LEARN MORE" becomes "Learn more".
     */
    public static String formatButtonText(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * An ARGB colour as the {r, g, b, a} floats of glUniform4f.
     */
    public static float[] toGlColor(int argb) {
        return new float[]{((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f,
                ((argb >> 24) & 0xFF) / 255f};
    }

    /**
     * A longer pulse for a wrong move, a short one for the start of a stroke.
     */
    public static void setVibrate(Context context, boolean wrong) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long duration = wrong ? 150 : 20;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(duration);
        }
    }
}
