/*
 * Turns a tap on one of MessageActivity's controls into the action picked by the integer code
 * fixed at construction: dismissing or showing the post dialog, asking for notification
 * permission, opening system, app or channel notification settings, opening the store page, or
 * launching the send or premium screen. Each branch reads the activity's dialogs, colors and flags
 * at click time, so those fields must be set before the view can be tapped.
 */
package app.messages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fentarix.nonograms.picross.griddlers.games.MyApp;
import com.fentarix.nonograms.picross.griddlers.games.PremiumActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.SendActivity;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;

import util.SettingsHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

public final class MessageActionClickListener implements View.OnClickListener {

    /**
     * Activity whose dialogs, fields and context every branch uses; held for the listener's
     * lifetime.
     */
    public final MessageActivity activity;

    /**
     * Selects the branch in onClick; codes 0 to 7 are distinct actions, and any other value
     * dismisses the sleep-mode dialog.
     */
    public final int action;

    public MessageActionClickListener(MessageActivity messageActivity, int action) {
        this.action = action;
        this.activity = messageActivity;
    }

    @Override
    public final void onClick(View v) {
        int choice = action;
        MessageActivity messageActivity = activity;
        switch (choice) {
            case 0:
                messageActivity.postDialog.dismiss();
                return;
            case 1:
                // When notifications are off, the tap only asks for POST_NOTIFICATIONS with
                // request code 1; the dialog appears only on a later tap that finds them enabled.
                if (!NotificationManagerCompat.from(messageActivity).areNotificationsEnabled()) {
                    ActivityCompat.requestPermissions(messageActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
                    return;
                } else if (messageActivity.postDialog.isShowing()) {
                    return;
                } else {
                    messageActivity.postDialog.show();
                    return;
                }
            case 2:
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package is passed under two extra keys, together with the app's uid, so the
                // settings screen can find the app whichever keys it reads.
                intent.putExtra("app_package", messageActivity.getPackageName());
                intent.putExtra("app_uid", messageActivity.getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", messageActivity.getPackageName());
                messageActivity.startActivity(intent);
                return;
            case 3:
                Intent channelIntent = new Intent();
                channelIntent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                // Points the channel settings screen at the channel with id 10001 of this package.
                channelIntent.putExtra("android.provider.extra.CHANNEL_ID", "10001");
                channelIntent.putExtra("android.provider.extra.APP_PACKAGE", messageActivity.getPackageName());
                messageActivity.startActivity(channelIntent);
                return;
            case 4:
                messageActivity.startActivity(new Intent("android.settings.SETTINGS"));
                return;
            case 5:
                // When offline, a message with the no-connection text and the activity's colors
                // replaces the store launch.
                if (!SettingsHelper.isConnected(messageActivity)) {
                    SettingsHelper.showMessage(messageActivity, messageActivity.getString(R.string.no_internet_connection), 1, messageActivity.expertColor, messageActivity.titleColor);
                    return;
                }
                try {
                    // Picks the store link prefix by MyApp.getStoreIndex() and appends the package
                    // name to form the page URI; the same index picks the web fallback.
                    String storeLink = messageActivity.getResources().getStringArray(R.array.store_app_link)[MyApp.getStoreIndex()];
                    messageActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeLink + messageActivity.getPackageName())));
                    return;
                } catch (ActivityNotFoundException e) {
                    // No store app can handle the link, fall back to the web page.
                    String webLink = messageActivity.getResources().getStringArray(R.array.web_app_link)[MyApp.getStoreIndex()];
                    messageActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webLink + messageActivity.getPackageName())));
                    return;
                }
            case 6:
                Intent sendIntent = new Intent(messageActivity.getApplicationContext(), SendActivity.class);
                // Forwards the isSub1, isSub2 and isCode flags unchanged to SendActivity.
                sendIntent.putExtra("is_sub_1", messageActivity.isSub1);
                sendIntent.putExtra("is_sub_2", messageActivity.isSub2);
                sendIntent.putExtra("is_code", messageActivity.isCode);
                messageActivity.startActivity(sendIntent);
                return;
            case 7:
                Intent premiumIntent = new Intent(messageActivity.getApplicationContext(), PremiumActivity.class);
                // Tags the premium screen launch with the event type message_unlimited.
                premiumIntent.putExtra("event_type", "message_unlimited");
                messageActivity.startActivity(premiumIntent);
                return;
            default:
                messageActivity.sleepModeDialog.dismiss();
                return;
        }
    }
}
