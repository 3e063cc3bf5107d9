/*
 * Shows a screen where the user types a free-text message to send. It reads the item id and three
 * flags from the launching intent and reads the premium state from preferences. It then sets
 * typefaces on the title, label and input, and hands the send button to ClickHandler with action
 * code 4.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.billing.BillingActivity;
import app.billing.ClickHandler;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

/**
 * The report screen: the user writes a message, and the send button (ClickHandler action 4) mails
 * it with the system information (puzzle id, Android version, device and app).
 */
public class SendActivity extends BillingActivity {
    public int itemId;
    public boolean isSub1;
    public boolean isSub2;
    public boolean isCode;
    public boolean isUnlocked;
    public EditText editMessage;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_send;
    }

    @Override
    public final int getNavIconTheme() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra falls back to 0 or false when the caller did not supply it, so opening the
        // screen without extras is allowed.
        itemId = getIntent().getIntExtra("extra_id", 0);
        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        isCode = getIntent().getBooleanExtra("is_code", false);
        // Unlike the other flags, this one is read from stored preferences and not from the
        // intent.
        isUnlocked = MainPreferences.getInstance(this).isPremiumUser();

        TextView titleView = findViewById(R.id.textTitle);
        titleView.setTypeface(lightTypeface);

        TextView messageView = findViewById(R.id.txtMessage);
        messageView.setTypeface(boldTypeface);

        editMessage = findViewById(R.id.editMessage);
        editMessage.setTypeface(lightTypeface);

        FloatingActionButton fabSend = findViewById(R.id.fab_send);
        // All the public fields above are set before the listener is attached, so they are already
        // filled in when the handler receives this activity.
        fabSend.setOnClickListener(new ClickHandler(this, 4));
    }
}
