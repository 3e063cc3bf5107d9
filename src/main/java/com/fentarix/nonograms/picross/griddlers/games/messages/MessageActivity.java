/*
 * Shows a single in-app message, chosen by the intent's "extra_id". Id 1 is a rating prompt with
 * like and dislike buttons, id 2 is a numbered checklist of steps for getting notifications
 * delivered, id 3 is a promotion with one button, and any other id hides every control. Each known
 * id first clears its matching "is dialog" preference, which MessagesActivity reads back when it
 * rebuilds its list. Two single-button alert dialogs are built up front from the same dialog_alert
 * layout. Every button action goes to MessageActionClickListener as a numeric code, except the
 * battery step, which is handled inline.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.button.MaterialButton;
import com.fentarix.nonograms.picross.griddlers.games.R;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingActivity;

import app.messages.MessageActionClickListener;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import android.provider.Settings;

public class MessageActivity extends BillingActivity {
    public int itemId;
    public boolean isSub1;
    public boolean isSub2;
    public boolean isCode;
    /**
     * Built once in onCreate and shown only by the battery step's button, once the app is already
     * exempt from battery optimisation.
     */
    public AlertDialog sleepModeDialog;
    /**
     * Built in onCreate and kept in a public field; no code in this class calls show on it.
     */
    public AlertDialog postDialog;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    public final int getNavIconTheme() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id picks the switch branch below. A missing extra gives 0, which lands in the
        // default branch and hides every button and step.
        itemId = getIntent().getIntExtra("extra_id", 0);
        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        isCode = getIntent().getBooleanExtra("is_code", false);

        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.setTypeface(boldTypeface);

        TextView textMessage = findViewById(R.id.textMessage);
        textMessage.setTypeface(lightTypeface);

        MaterialButton buttonPositive = findViewById(R.id.btn_try);
        buttonPositive.setTypeface(boldTypeface);

        MaterialButton buttonNeutral = findViewById(R.id.btn_like);
        buttonNeutral.setTypeface(boldTypeface);

        MaterialButton buttonNegative = findViewById(R.id.btn_dislike);
        buttonNegative.setTypeface(boldTypeface);

        // Each of the five step blocks has a number label, a title, a message and a button. Case 2
        // hides or numbers these blocks, and every other case hides them all.
        LinearLayout layoutSleepMode = findViewById(R.id.layout_sleep_mode);

        TextView textPointSleepMode = findViewById(R.id.text_point_sleep_mode);
        textPointSleepMode.setTypeface(boldTypeface);

        TextView textTitleSleepMode = findViewById(R.id.text_title_sleep_mode);
        textTitleSleepMode.setTypeface(boldTypeface);

        TextView textMessageSleepMode = findViewById(R.id.text_message_sleep_mode);
        textMessageSleepMode.setTypeface(lightTypeface);

        MaterialButton buttonSleepMode = findViewById(R.id.btn_sleep_mode);
        buttonSleepMode.setTypeface(boldTypeface);

        LinearLayout layoutPost = findViewById(R.id.layout_post);

        TextView textPointPost = findViewById(R.id.text_point_post);
        textPointPost.setTypeface(boldTypeface);

        TextView textTitlePost = findViewById(R.id.text_title_post);
        textTitlePost.setTypeface(boldTypeface);

        TextView textMessagePost = findViewById(R.id.text_message_post);
        textMessagePost.setTypeface(lightTypeface);

        MaterialButton buttonPost = findViewById(R.id.btn_post);
        buttonPost.setTypeface(boldTypeface);

        LinearLayout layoutNotificationSettings = findViewById(R.id.layout_notification_settings);

        TextView textPointNotificationSettings = findViewById(R.id.text_point_notification_settings);
        textPointNotificationSettings.setTypeface(boldTypeface);

        TextView textTitleNotificationSettings = findViewById(R.id.text_title_notification_settings);
        textTitleNotificationSettings.setTypeface(boldTypeface);

        TextView textMessageNotificationSettings = findViewById(R.id.text_message_notification_settings);
        textMessageNotificationSettings.setTypeface(lightTypeface);

        MaterialButton buttonNotificationSettings = findViewById(R.id.btn_notification_settings);
        buttonNotificationSettings.setTypeface(boldTypeface);

        LinearLayout layoutNotificationsControl = findViewById(R.id.layout_notifications_control);

        TextView textPointNotificationsControl = findViewById(R.id.text_point_notifications_control);
        textPointNotificationsControl.setTypeface(boldTypeface);

        TextView textTitleNotificationsControl = findViewById(R.id.text_title_notifications_control);
        textTitleNotificationsControl.setTypeface(boldTypeface);

        TextView textMessageNotificationsControl = findViewById(R.id.text_message_notifications_control);
        textMessageNotificationsControl.setTypeface(lightTypeface);

        MaterialButton buttonNotificationsControl = findViewById(R.id.btn_notifications_control);
        buttonNotificationsControl.setTypeface(boldTypeface);

        LinearLayout layoutSettings = findViewById(R.id.layout_settings);

        TextView textPointSettings = findViewById(R.id.text_point_settings);
        textPointSettings.setTypeface(boldTypeface);

        TextView textTitleSettings = findViewById(R.id.text_title_settings);
        textTitleSettings.setTypeface(boldTypeface);

        TextView textMessageSettings = findViewById(R.id.text_message_settings);
        textMessageSettings.setTypeface(lightTypeface);

        MaterialButton buttonSettings = findViewById(R.id.btn_settings);
        buttonSettings.setTypeface(boldTypeface);

        LayoutInflater inflater = this.getLayoutInflater();
        // The view is inflated with a null parent because the dialog builder supplies the
        // container. Any layout params on the XML root are therefore not applied.
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);

        TextView dialogTextTitle = dialogView.findViewById(R.id.text_title);
        dialogTextTitle.setText(R.string.notifications_sleep_mode);
        dialogTextTitle.setTypeface(boldTypeface);

        TextView dialogTextMessage = dialogView.findViewById(R.id.text_message);
        dialogTextMessage.setText(R.string.notifications_sleep_mode_done);
        dialogTextMessage.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setView(dialogView);
        // The dialog keeps this same view instance, so the visibility and listener changes made
        // after create() still take effect when it is shown.
        sleepModeDialog = dialogBuilder.create();

        // Hiding the first button and its separator line leaves the dialog with only the OK
        // button.
        View button1Layout = dialogView.findViewById(R.id.line_1);
        button1Layout.setVisibility(View.GONE);

        MaterialButton dialogButton1 = dialogView.findViewById(R.id.btn_1);
        dialogButton1.setVisibility(View.GONE);

        MaterialButton dialogButton2 = dialogView.findViewById(R.id.btn_2);
        dialogButton2.setText(android.R.string.ok);
        dialogButton2.setTypeface(blackTypeface);
        // The OK button passes action 8 to the listener, which also receives this activity.
        dialogButton2.setOnClickListener(new MessageActionClickListener(this, 8));

        inflater = this.getLayoutInflater();
        // The second dialog repeats the same construction with a new view, so the two dialogs
        // share no widgets.
        View post_dialogView = inflater.inflate(R.layout.dialog_alert, null);

        TextView post_dialogTextTitle = post_dialogView.findViewById(R.id.text_title);
        post_dialogTextTitle.setText(R.string.notifications_not_working_reason_post);
        post_dialogTextTitle.setTypeface(boldTypeface);

        TextView post_dialogTextMessage = post_dialogView.findViewById(R.id.text_message);
        post_dialogTextMessage.setText(R.string.notifications_not_working_reason_post_ok);
        post_dialogTextMessage.setTypeface(lightTypeface);

        MaterialAlertDialogBuilder post_dialogBuilder = new MaterialAlertDialogBuilder(this);
        post_dialogBuilder.setView(post_dialogView);
        postDialog = post_dialogBuilder.create();

        View post_button1Layout = post_dialogView.findViewById(R.id.line_1);
        post_button1Layout.setVisibility(View.GONE);

        MaterialButton post_dialogButton1 = post_dialogView.findViewById(R.id.btn_1);
        post_dialogButton1.setVisibility(View.GONE);

        MaterialButton post_dialogButton2 = post_dialogView.findViewById(R.id.btn_2);
        post_dialogButton2.setText(android.R.string.ok);
        post_dialogButton2.setTypeface(blackTypeface);
        // The post dialog's OK button uses action 0, while the sleep-mode dialog's uses 8.
        post_dialogButton2.setOnClickListener(new MessageActionClickListener(this, 0));

        switch (itemId) {
            case 1:
                // Clearing this flag means the next populateMessages in MessagesActivity builds
                // the rate item with false for its dialog argument.
                MainPreferences.getInstance(this).setIsDialog(MainPreferences.PREF_IS_RATE_DIALOG, false);
                textTitle.setText(R.string.rate_dialog_title);
                textMessage.setText(R.string.rate_dialog_message);
                buttonPositive.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                buttonNeutral.setOnClickListener(new MessageActionClickListener(this, 5));
                buttonNegative.setOnClickListener(new MessageActionClickListener(this, 6));
                break;
            case 2:
                MainPreferences.getInstance(this).setIsDialog(MainPreferences.PREF_IS_PROTECTED_DIALOG, false);
                // The extra defaults to true, so the screen title changes to the settings label
                // only when the caller explicitly passes false.
                if (!getIntent().getBooleanExtra("extra_type", true)) {
                    titleView.setText(getString(R.string.drawer_settings));
                }
                textTitle.setText(R.string.pref_notifications_new_items_title);
                textMessage.setText(getString(R.string.pref_notifications_not_working_message_pre));
                buttonPositive.setVisibility(View.GONE);
                buttonNeutral.setVisibility(View.GONE);
                buttonNegative.setVisibility(View.GONE);
                // Steps are numbered in the order they remain visible
                int point = 1;
                // Notification permission became a runtime grant in API 33. That step therefore
                // appears only on 33 or later and only while notifications are off. Trace on API
                // 33 with notifications off and no battery exemption: post gets 1, control 2,
                // notification settings 3, sleep mode 4, settings 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                        layoutPost.setVisibility(View.GONE);
                    } else {
                        textPointPost.setText(Integer.toString(point++));
                        buttonPost.setOnClickListener(new MessageActionClickListener(this, 1));
                    }
                } else {
                    layoutPost.setVisibility(View.GONE);
                }
                // The notifications-control step is never hidden, so it always takes the next
                // number. On API 26 to 32 with the app already exempt, it gets 1, notification
                // settings 2 and settings 3.
                textPointNotificationsControl.setText(Integer.toString(point++));
                buttonNotificationsControl.setOnClickListener(new MessageActionClickListener(this, 2));
                int currentApiVersion = Build.VERSION.SDK_INT;
                // Per-app notification channel settings exist from API 26, so this step is hidden
                // below that version.
                if (currentApiVersion >= Build.VERSION_CODES.O) {
                    textPointNotificationSettings.setText(Integer.toString(point++));
                    buttonNotificationSettings.setOnClickListener(new MessageActionClickListener(this, 3));
                } else {
                    layoutNotificationSettings.setVisibility(View.GONE);
                }
                if (currentApiVersion >= Build.VERSION_CODES.M) {
                    // The PowerManager is captured by the click lambda below, which re-queries the
                    // exemption on each tap. This is needed because the user may grant it after
                    // the screen was built, and the step stays visible either way.
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(getPackageName());
                    if (!isIgnoringBatteryOptimizations) {
                        textPointSleepMode.setText(Integer.toString(point++));
                        // Like the post step: until the app is exempt the button opens the battery
                        // optimisation list, afterwards it shows the "done" dialog.
                        buttonSleepMode.setOnClickListener(v -> {
                            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                            } else if (!sleepModeDialog.isShowing()) {
                                sleepModeDialog.show();
                            }
                        });
                    } else {
                        layoutSleepMode.setVisibility(View.GONE);
                    }
                } else {
                    layoutSleepMode.setVisibility(View.GONE);
                }
                // Settings is always the last step, so its number equals the count of visible
                // steps.
                textPointSettings.setText(Integer.toString(point++));
                buttonSettings.setOnClickListener(new MessageActionClickListener(this, 4));
                break;
            case 3:
                // The promotion keeps only the positive button. Its text and action 7 are set
                // below.
                MainPreferences.getInstance(this).setIsDialog(MainPreferences.PREF_IS_UNLIMITED_DIALOG, false);
                textTitle.setText(R.string.drawer_item_pro);
                textMessage.setText(R.string.know_more_text);
                buttonNeutral.setVisibility(View.GONE);
                buttonNegative.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                String btnPositiveString = getString(R.string.know_more_button);
                // Upper-cases the first character and lower-cases the rest, so "KNOW MORE" becomes
                // "Know more". The string must not be empty, because substring(0,1) throws on an
                // empty string.
                btnPositiveString = btnPositiveString.substring(0,1).toUpperCase() + btnPositiveString.substring(1).toLowerCase();
                buttonPositive.setText(btnPositiveString);
                buttonPositive.setOnClickListener(new MessageActionClickListener(this, 7));
                break;
            default:
                // The default branch leaves the title and message text as the layout defines them
                // and does not touch any preference flag.
                buttonPositive.setVisibility(View.GONE);
                buttonNeutral.setVisibility(View.GONE);
                buttonNegative.setVisibility(View.GONE);
                layoutSleepMode.setVisibility(View.GONE);
                layoutPost.setVisibility(View.GONE);
                layoutNotificationSettings.setVisibility(View.GONE);
                layoutNotificationsControl.setVisibility(View.GONE);
                layoutSettings.setVisibility(View.GONE);
                break;
        }
    }

    public static final int DEFAULT_MODE = 0;
}
