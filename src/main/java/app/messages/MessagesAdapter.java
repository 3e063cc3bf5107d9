/*
 * Binds a list of MessageItem objects to rows of the message_item layout, creating one
 * MessageViewHolder per row with the shared title and body typefaces. Unread messages show in the
 * secondary text color and read ones in the disabled color; both colors are resolved once in the
 * constructor. The static activityHolder is the screen that the view holders launch from on a tap.
 */
package app.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;

import java.util.ArrayList;
import java.util.Calendar;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;


public final class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static MessagesHost activityHolder;
	public final Context context;
	/**
	 * Raw list whose elements are cast to MessageItem on every bind; any other element type throws
	 * ClassCastException.
	 */
	public ArrayList messages;
	public final Typeface titleTypeface;
	public final Typeface messageTypeface;
	public final int unreadColor;
	public final int readColor;

	public MessagesAdapter(Context context, Typeface titleTypeface, Typeface messageTypeface, ArrayList messages) {
		this.context = context;
		this.messages = messages;
		this.titleTypeface = titleTypeface;
		this.messageTypeface = messageTypeface;
		Calendar instance = Calendar.getInstance();
		instance.set(2, 11);
		instance.set(5, 31);
		instance.add(1, -1);
		instance.set(11, 0);
		instance.set(12, 0);
		instance.set(13, 0);
		instance.set(14, 0);
		this.unreadColor = ContextCompat.getColor(context, R.color.color_text_secondary);
		this.readColor = ContextCompat.getColor(context, R.color.color_text_disabled);
	}

	@Override
	public final int getItemCount() {
		return messages.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
		messageViewHolder.titleView.setText(((MessageItem) messages.get(position)).title);
		messageViewHolder.messageView.setText(((MessageItem) messages.get(position)).message);
		messageViewHolder.unread = ((MessageItem) messages.get(position)).unread;
		messageViewHolder.messageId = ((MessageItem) messages.get(position)).id;
		// The unread flag sets the color on every bind, so a recycled row returns to the read
		// color when bound to a read message.
		messageViewHolder.titleView.setTextColor(messageViewHolder.unread ? this.unreadColor : this.readColor);
		messageViewHolder.messageView.setTextColor(messageViewHolder.unread ? this.unreadColor : this.readColor);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
		// Inflated against the RecyclerView for its layout params but not attached, because
		// RecyclerView attaches rows itself.
		return new MessageViewHolder(this, LayoutInflater.from(context).inflate(R.layout.message_item, recyclerView, false));
	}
}
