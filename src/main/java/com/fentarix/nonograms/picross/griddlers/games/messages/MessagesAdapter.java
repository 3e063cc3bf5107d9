/*
 * Binds a list of Message objects to RecyclerView rows, showing the title in the bold font and the
 * text in the light font. New messages use the secondary text color and the rest use the disabled
 * color. Row clicks go to one ClickListener kept in a static field, so setOnItemClickListener must
 * be called before any row is tapped. setMessages replaces the list without notifying the
 * RecyclerView, so callers must trigger a refresh themselves.
 */
package com.fentarix.nonograms.picross.griddlers.games.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Message> messages;
    private Typeface fontBold;
    private Typeface fontLight;
    /**
     * Static, so the last listener set on any adapter instance receives clicks from rows of every
     * instance.
     */
    private static ClickListener clickListener;
    private int colorSecondary;
    private int colorDisabled;

    public MessagesAdapter(Context mContext, Typeface fontBold, Typeface fontLight, ArrayList<Message> messages) {
        this.mContext = mContext;
        this.messages = messages;
        this.fontBold = fontBold;
        this.fontLight = fontLight;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.add(Calendar.YEAR, -1);
        // reset hour, minutes, seconds and millis
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Resolved once here so binding does not look the colors up for every row.
        colorSecondary = ContextCompat.getColor(mContext, R.color.color_text_secondary);
        colorDisabled = ContextCompat.getColor(mContext, R.color.color_text_disabled);
    }

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    @Override
    public MessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessagesAdapter.ViewHolder holder, int position) {
        holder.itemTitle.setText(messages.get(position).getTitle());
        holder.itemMessage.setText(messages.get(position).getMessage());
        // The holder stores the id because a recycled holder must report the message it is
        // currently bound to, not the one it first showed.
        holder.isNew = messages.get(position).getIsNew();
        holder.id = messages.get(position).getId();

        // Both branches set both colors, since a recycled holder may still carry the color from
        // its previous message.
        if (holder.isNew) {
            holder.itemTitle.setTextColor(colorSecondary);
            holder.itemMessage.setTextColor(colorSecondary);
        } else {
            holder.itemTitle.setTextColor(colorDisabled);
            holder.itemMessage.setTextColor(colorDisabled);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView itemTitle;
        private TextView itemMessage;
        private boolean isNew;
        private int id;


        public ViewHolder(View itemView) {
            super(itemView);

            // The whole row is the click target, not only the two text views.
            itemView.setOnClickListener(this);

            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            itemTitle.setTypeface(fontBold);

            itemMessage = (TextView) itemView.findViewById(R.id.itemMessage);
            itemMessage.setTypeface(fontLight);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout is
            // pending; the id still comes from the last bind.
            clickListener.onItemClick(getAdapterPosition(), v, id);
        }
    }

    public void setOnItemClickListener(MessagesAdapter.ClickListener clickListener) {
        MessagesAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v, int id);
    }
}
