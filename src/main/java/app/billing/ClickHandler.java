/*
 * Handles clicks for several screens. The action code chosen at construction decides the branch
 * and what type the host activity is cast to. Codes 0 to 3 act on MainActivity, opening its
 * drawer, starting loading, closing the premium dialog or showing a rewarded ad. Any other code
 * builds a problem-report email from SendActivity.
 */
package app.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.fentarix.nonograms.picross.griddlers.games.MainActivity;
import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.SendActivity;

import util.SettingsHelper;

public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final BillingActivity host;

    public ClickHandler(BillingActivity billingActivity, int action) {
        this.action = action;
        this.host = billingActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                DrawerLayout drawerLayout = ((MainActivity) this.host).drawerLayout;
                drawerLayout.openDrawer(Gravity.START);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.host;
                mainActivity.showLoading();
                return;
            case 2:
                ((MainActivity) this.host).premiumDialog.dismiss();
                return;
            case 3:
                MainActivity mainActivity2 = (MainActivity) this.host;
                RewardedAd rewardedAd = mainActivity2.rewardedAd;
                if (rewardedAd != null) {
                    // pendingRewardFlag is cleared before the ad is shown, so only a reward earned
                    // in this showing, which is set by MainMenuListener, leaves it true.
                    rewardedAd.setFullScreenContentCallback(new ActivityDismissCallback(0, mainActivity2));
                    mainActivity2.pendingRewardFlag = false;
                    rewardedAd.show(mainActivity2, new MainMenuListener(mainActivity2));
                } else {
                    // Without a loaded ad, the next ad is requested only when consent allows ads,
                    // and the puzzle screen opens straight away so the user is not blocked.
                    BillingHolder billingHolder = mainActivity2.billingHolder;
                    if (billingHolder != null && billingHolder.isConnected()) {
                        mainActivity2.loadRewardedAd();
                    }
                    mainActivity2.startActivity(mainActivity2.nonogramIntent);
                }
                // The premium dialog closes in both branches.
                mainActivity2.premiumDialog.dismiss();
                return;
            default:
                SendActivity sendActivity = (SendActivity) this.host;
                // Without a connection, the user sees a message and no email is prepared.
                if (SettingsHelper.isConnected(sendActivity)) {
                    // The ID line appears only for a positive itemId; for example, 42 gives a line
                    // reading "Nonogram ID: 42".
                    String idLine = sendActivity.itemId > 0 ? "\nNonogram ID: " + Integer.toString(sendActivity.itemId) : "";
                    // A locked item always reports .base. An unlocked one reports the first
                    // matching suffix in the order code, sub.1, sub.2, and falls back to .base.
                    String flavor = sendActivity.isUnlocked ? sendActivity.isCode ? ".code" : sendActivity.isSub1 ? ".sub.1" : sendActivity.isSub2 ? ".sub.2" : ".base" : ".base";
                    // When the model name already starts with the manufacturer, it is used alone:
                    // model "Acme X1" gives "Acme X1", while model "X1" gives "Acme X1".
                    String body = sendActivity.editMessage.getText().toString() + "\n\n" + sendActivity.getString(R.string.label_system_information) + idLine + "\nAndroid SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")\nDevice: " + (Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL) + "\nApp: " + sendActivity.getPackageName() + flavor + " 38 (3.0.8)\nStore: Google";
                    // SENDTO with a mailto URI limits the choice to email apps.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.EMAIL", new String[]{sendActivity.getString(R.string.report_email)});
                    intent.putExtra("android.intent.extra.SUBJECT", sendActivity.getString(R.string.drawer_item_report));
                    intent.putExtra("android.intent.extra.TEXT", body);
                    // When no app can handle the intent, the click does nothing.
                    if (intent.resolveActivity(sendActivity.getPackageManager()) != null) {
                        sendActivity.startActivity(intent);
                        return;
                    }
                    return;
                }
                SettingsHelper.showMessage(sendActivity, sendActivity.getString(R.string.no_internet_connection), 1, sendActivity.expertColor, sendActivity.titleColor);
                return;
        }
    }
}
