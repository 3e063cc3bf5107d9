/*
 * Holds one message row's title and body views and, on a tap, opens MessageActivity for that row's
 * message id. It passes along the isSub1, isSub2 and isCode flags read from the MessagesActivity
 * held by MessagesAdapter.activityHolder.
 */
package app.messages;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessageActivity;
import com.fentarix.nonograms.picross.griddlers.games.messages.MessagesActivity;

import androidx.recyclerview.widget.RecyclerView;


public final class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView messageView;
    /**
     * Written by MessagesAdapter.onBindViewHolder and read on click, so a tap opens the message
     * last bound to this row.
     */
    public int messageId;
    public final TextView titleView;
    public boolean unread;

    public MessageViewHolder(MessagesAdapter adapter, View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        TextView title = itemView.findViewById(R.id.itemTitle);
        this.titleView = title;
        title.setTypeface(adapter.titleTypeface);
        TextView message = itemView.findViewById(R.id.itemMessage);
        this.messageView = message;
        message.setTypeface(adapter.messageTypeface);
    }

    @Override
    public final void onClick(View v) {

        int id = messageId;

            // The static activityHolder must hold a MessagesActivity owner before any tap; a null
            // holder or another owner type throws here.
            MessagesHost launcher = MessagesAdapter.activityHolder;
            Intent intent = new Intent(((MessagesActivity) launcher.owner).getApplicationContext(), MessageActivity.class);
            intent.putExtra("extra_id", id);
            intent.putExtra("is_sub_1", ((MessagesActivity) launcher.owner).isSub1);
            intent.putExtra("is_sub_2", ((MessagesActivity) launcher.owner).isSub2);
            intent.putExtra("is_code", ((MessagesActivity) launcher.owner).isCode);
            ((MessagesActivity) launcher.owner).startActivity(intent);

    }
}
