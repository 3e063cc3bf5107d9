/*
 * Lists the pending in-app messages and shows an empty-state view when there are none.
 * populateMessages builds a fresh list from preference flags in a fixed order: rate (id 1),
 * notifications (id 2), then the unlimited offer (id 3). Each item carries its stored dialog flag,
 * and the ids match the cases MessageActivity switches on. onCreate fills the list, binds it to
 * the adapter and picks the visible container. Every onStart after the first rebuilds the list,
 * swaps it into the adapter and picks the container again.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.fentarix.nonograms.picross.griddlers.games.R;

import app.billing.BillingActivity;

import app.messages.MessageItem;
import app.messages.MessageSpacingDecoration;
import app.messages.MessagesAdapter;

import java.util.ArrayList;

import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

import androidx.core.content.ContextCompat;

import app.messages.MessagesHost;

public class MessagesActivity extends BillingActivity {
    /**
     * Raw list of MessageItem. It is replaced by a new object on each populateMessages call, never
     * cleared in place.
     */
    public ArrayList messages;
    public MessagesAdapter adapter;
    public ScrollView dataContainer;
    public RelativeLayout noneContainer;
    /**
     * Kept false through the onStart that directly follows onCreate, so the list built in onCreate
     * is not rebuilt straight away. It is set true at the end of every onStart.
     */
    public boolean firstStartDone;
    public boolean isSub1;
    public boolean isSub2;
    public boolean isCode;
    public boolean isUnlimited;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_messages;
    }

    @Override
    public final int getNavIconTheme() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSub1 = getIntent().getBooleanExtra("is_sub_1", false);
        isSub2 = getIntent().getBooleanExtra("is_sub_2", false);
        isCode = getIntent().getBooleanExtra("is_code", false);
        isUnlimited = getIntent().getBooleanExtra("is_unlimited", false);
        // This must run before the adapter is created, because the adapter is given this list.
        populateMessages();
        firstStartDone = false;

        dataContainer = findViewById(R.id.dataContainer);
        noneContainer = findViewById(R.id.noneContainer);

        MaterialButton btnTryAgain = findViewById(R.id.btnTryAgain);
        // The empty view is reused from a layout that has a retry button. Here the button is
        // hidden and the error text shows the no_email string.
        btnTryAgain.setVisibility(View.GONE);

        TextView errorText = findViewById(R.id.errorText);
        errorText.setTypeface(lightTypeface);
        errorText.setText(R.string.no_email);
        errorText.setTextColor(ContextCompat.getColor(this, R.color.color_text_secondary));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(verticalLayoutManager);
        // Items are spaced by activity_vertical_margin, converted to pixels.
        recyclerView.addItemDecoration(new MessageSpacingDecoration(this, getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)));

        adapter = new MessagesAdapter(this, boldTypeface, lightTypeface, messages);
        recyclerView.setAdapter(adapter);

        // A static field, so it holds a host for whichever MessagesActivity instance was created
        // most recently.
        MessagesAdapter.activityHolder = new MessagesHost(this);

        if (messages.size() > 0) {
            noneContainer.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);
        } else {
            dataContainer.setVisibility(View.GONE);
            noneContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (firstStartDone) {
            populateMessages();
            // populateMessages swapped in a new list object, so the adapter's reference must be
            // updated. Without this, the adapter would keep showing the old list.
            adapter.messages = messages;
            adapter.notifyDataSetChanged();
            if (messages.size() > 0) {
                noneContainer.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
            } else {
                dataContainer.setVisibility(View.GONE);
                noneContainer.setVisibility(View.VISIBLE);
            }
        }
        firstStartDone = true;
    }

    public final void populateMessages() {
        messages = new ArrayList();
        if (MainPreferences.getInstance(this).isRateMessage()) {
            messages.add(new MessageItem(
                    this.getString(R.string.rate_dialog_title),
                    1,
                    this.getString(R.string.rate_dialog_message),
                    MainPreferences.getInstance(this).getIsDialog(MainPreferences.PREF_IS_RATE_DIALOG)));
        }

        if (MainPreferences.getInstance(this).isProtectedMessage()) {
            messages.add(new MessageItem(
                    this.getString(R.string.pref_notifications_new_items_title),
                    2,
                    this.getString(R.string.pref_notifications_not_working_message_pre)
                            + " " + this.getString(R.string.pref_notifications_not_working_message),
                    MainPreferences.getInstance(this).getIsDialog(MainPreferences.PREF_IS_PROTECTED_DIALOG)));
        }

        // The offer is listed only when the intent's is_unlimited extra is false and the stored
        // preference asks for the message. A missing extra counts as false.
        boolean shouldAskUnlimited = !isUnlimited
                && MainPreferences.getInstance(this).isUnlimitedMessage();
        if (shouldAskUnlimited) {
            messages.add(new MessageItem(
                    this.getString(R.string.drawer_item_pro),
                    3,
                    this.getString(R.string.know_more_text),
                    MainPreferences.getInstance(this).getIsDialog(MainPreferences.PREF_IS_UNLIMITED_DIALOG)));
        }
    }
}
