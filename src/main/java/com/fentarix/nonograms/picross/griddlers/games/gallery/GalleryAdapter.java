/*
 * Binds rows of a puzzle Cursor to grid cells. Each cell shows a level badge, a progress bar with
 * a percent, elapsed time, the grid size and, for paid puzzles, a premium overlay. Strings,
 * colors, the lock drawable and fonts are fetched once in the constructor and reused for every
 * row. setCursor swaps in a new cursor and rebinds everything, and getItemCount follows the
 * cursor's row count. A tap on a cell hands that row's values to the ClickListener.
 */
package com.fentarix.nonograms.picross.griddlers.games.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;
import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;

import java.util.Calendar;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private Context mContext;
    private Calendar mCurrentDateTime;
    private Cursor mCursor;

    /**
     * Each adapter keeps its own listener, so a click reaches the page that shows the item.
     */
    private ClickListener clickListener;

    /**
     * Resource values are cached here so that binding a row does no resource lookups.
     */
    private String textLevelEasy;
    private String textLevelMedium;
    private String textLevelHard;
    private String textLevelExpert;

    private String symbolCross;
    private String symbolPercent;

    private int colorTitle;
    private int colorDisabled;
    /**
     * Chosen once in the constructor from the premium flag: the open lock when premium, the closed
     * one otherwise. The same Drawable instance is set on every paid cell.
     */
    private Drawable drawableLock;

    private int colorEasy;
    private int colorMedium;
    private int colorHard;
    private int colorExpert;

    /**
     * Typefaces built from asset paths held in string resources. Each ViewHolder applies them when
     * it is created.
     */
    private Typeface fontBold;
    private Typeface fontBlack;
    private Typeface fontLight;


    public GalleryAdapter(Context context, boolean premium) {
        mContext = context;
        mCurrentDateTime = Calendar.getInstance();

        textLevelEasy = mContext.getResources().getString(R.string.level_easy);
        textLevelMedium = mContext.getResources().getString(R.string.level_medium);
        textLevelHard = mContext.getResources().getString(R.string.level_hard);
        textLevelExpert = mContext.getResources().getString(R.string.level_expert);

        symbolCross = mContext.getResources().getString(R.string.cross_symbol);
        symbolPercent = mContext.getResources().getString(R.string.percent_symbol);

        colorTitle = ContextCompat.getColor(mContext, R.color.color_text_title);
        colorDisabled = ContextCompat.getColor(mContext, R.color.color_text_disabled);
        drawableLock = ContextCompat.getDrawable(mContext,
                premium ? R.drawable.ic_lock_open_white_24dp : R.drawable.ic_lock_close_white_24dp);

        colorEasy = ContextCompat.getColor(mContext, R.color.color_level_easy);
        colorMedium = ContextCompat.getColor(mContext, R.color.color_level_medium);
        colorHard = ContextCompat.getColor(mContext, R.color.color_level_hard);
        colorExpert = ContextCompat.getColor(mContext, R.color.color_level_expert);
        // results items fonts
        fontBold = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_bold));
        fontBlack = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_black));
        fontLight = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.custom_font_light));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are inflated without being attached, because RecyclerView adds them itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mCursor != null) {
            // Column indexes are looked up by name on each bind. getColumnIndex gives -1 for a
            // column the query did not return.
            int id = mCursor.getColumnIndex("_id");
            int paid = mCursor.getColumnIndex("paid");
            int width = mCursor.getColumnIndex("width");
            int height = mCursor.getColumnIndex("height");
            int code = mCursor.getColumnIndex("code");
            int type = mCursor.getColumnIndex("type");
            int solved = mCursor.getColumnIndex("solved");
            int lives = mCursor.getColumnIndex("lives");
            int hints = mCursor.getColumnIndex("hints");
            int time = mCursor.getColumnIndex("time");
            // One cursor serves all rows, so it must be moved to this position before any value is
            // read.
            mCursor.moveToPosition(position);
            holder.id = mCursor.getInt(id);
            // Only the stored value 1 counts as paid; any other number means free.
            holder.paid = mCursor.getInt(paid) == 1;
            holder.width = mCursor.getInt(width);
            holder.height = mCursor.getInt(height);
            holder.code = mCursor.getString(code);
            holder.type = mCursor.getInt(type);
            holder.solved = mCursor.getInt(solved);
            holder.lives = mCursor.getInt(lives);
            holder.hints = mCursor.getInt(hints);
            holder.time = mCursor.getInt(time);

            // level badge: 1 easy, 2 medium, 3 hard, 4 expert
            switch (holder.type) {
                // Any other type leaves the badge as the recycled view last showed it.
                default:
                    break;
                case 1:
                    holder.layoutLevel.setBackgroundResource(R.drawable.item_level_easy);
                    holder.textLevel.setText(textLevelEasy);
                    break;
                case 2:
                    holder.layoutLevel.setBackgroundResource(R.drawable.item_level_medium);
                    holder.textLevel.setText(textLevelMedium);
                    break;
                case 3:
                    holder.layoutLevel.setBackgroundResource(R.drawable.item_level_hard);
                    holder.textLevel.setText(textLevelHard);
                    break;
                case 4:
                    holder.layoutLevel.setBackgroundResource(R.drawable.item_level_expert);
                    holder.textLevel.setText(textLevelExpert);
                    break;
            }

            // progressPointsEmpty ends up as the filled share out of 100. For example, 37 solved
            // cells on a 10x10 grid give 37.0, shown as 37%. With 1 of 225 cells on a 15x15 grid
            // the share is about 0.44, so the bar is widened to 1.4 and the text raised to 1%.
            // This keeps any started puzzle visibly above zero.
            float progressPointsNotEmpty;
            float progressPointsEmpty;
            int total = holder.width * holder.height;
            // No solved cells, including on a zero-sized grid, takes this branch and shows 0%.
            if (holder.solved == 0) {
                progressPointsEmpty = 0.0f;
                holder.textPercent.setText("0" + symbolPercent);
            } else if (holder.solved == total) {
                progressPointsEmpty = 100.0f;
                holder.textPercent.setText("100" + symbolPercent);
            } else {
                progressPointsNotEmpty = (float) holder.solved / total * 100.0f;
                progressPointsEmpty = Math.max(1.4f, progressPointsNotEmpty);
                holder.textPercent.setText(Math.max(1, (int) Math.floor(progressPointsNotEmpty)) + symbolPercent);
            }

            // The left and right weights always add up to 100, so the left line's weight is the
            // filled share of that 100.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.progressLineLeft.getLayoutParams();
            p.weight = progressPointsEmpty;
            holder.progressLineLeft.setLayoutParams(p);

            LinearLayout.LayoutParams b = (LinearLayout.LayoutParams) holder.progressLineRight.getLayoutParams();
            b.weight = 100.0f - progressPointsEmpty;
            holder.progressLineRight.setLayoutParams(b);

            // time is treated as seconds. Below one hour it shows minutes and seconds, so 754
            // gives 12:34. From 3600 on, hours are added, so 3725 gives 01:02:05.
            if (holder.time < 3600) {
                holder.textTime.setText(String.format("%02d:%02d", (holder.time / 60), (holder.time % 60)));
            } else {
                int hours = holder.time / 3600;
                String format;
                // Above 99 hours, the hour field is printed without zero padding.
                if (hours > 99) {
                    format = "%d:%02d:%02d";
                } else {
                    format = "%02d:%02d:%02d";
                }
                holder.textTime.setText(String.format(format, hours, ((holder.time - hours * 3600) / 60), (holder.time % 60)));
            }

            // The size text is the width, the cross symbol, then the height.
            holder.textSize.setText(holder.width + symbolCross + holder.height);

            // Paid rows show the overlay with the lock and keep the percent in the title color.
            // Other rows hide the overlay and show the percent in the disabled color.
            if (holder.paid) {
                holder.imagePremium.setBackground(drawableLock);
                holder.layoutPremium.setVisibility(View.VISIBLE);
                holder.textPercent.setTextColor(colorTitle);
                // The right piece takes the level color and the left piece a level drawable,
                // mirrored when CalcLab.isRTL() is true. A type outside 1 to 4 keeps the recycled
                // view's previous images.
                switch (holder.type) {
                    case 1:
                        holder.imagePremiumRight.setBackgroundColor(colorEasy);
                        if (CalcLab.isRTL()) {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_easy_rtl);
                        } else {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_easy);
                        }
                        break;
                    case 2:
                        holder.imagePremiumRight.setBackgroundColor(colorMedium);
                        if (CalcLab.isRTL()) {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_medium_rtl);
                        } else {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_medium);
                        }
                        break;
                    case 3:
                        holder.imagePremiumRight.setBackgroundColor(colorHard);
                        if (CalcLab.isRTL()) {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_hard_rtl);
                        } else {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_hard);
                        }
                        break;
                    case 4:
                        holder.imagePremiumRight.setBackgroundColor(colorExpert);
                        if (CalcLab.isRTL()) {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_expert_rtl);
                        } else {
                            holder.imagePremiumLeft.setImageResource(R.drawable.item_premium_expert);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                holder.layoutPremium.setVisibility(View.GONE);
                holder.textPercent.setTextColor(colorDisabled);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Without a cursor the grid is empty.
        return (mCursor == null) ? 0 : mCursor.getCount();
    }

    /**
     * Keeps a copy of the given Calendar, then replaces the cursor. It asks RecyclerView to rebind
     * every cell, since no per-row change is known.
     */
    public void setCursor(Cursor cursor, Calendar currentTime) {
        mCurrentDateTime = ((Calendar) currentTime.clone());
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Receives the clicked row's values as they were read in the holder's last bind.
     */
    public interface ClickListener {
        void onItemClick(int id, boolean paid, int width, int height, String code, int solved, int lives, int hints, int time);
    }

    /**
     * Holds the cell's views and the row values from its latest bind, so a click reports the row
     * currently shown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View progressLineLeft;
        View progressLineRight;

        FrameLayout layoutPremium;
        TextView textPremium;

        FrameLayout layoutLevel;
        TextView textLevel;

        TextView textSize;

        TextView textTime;
        TextView textPercent;

        ImageView imagePremium;
        ImageView imagePremiumLeft;
        ImageView imagePremiumRight;
        int id;
        boolean paid;

        int width;
        int height;

        String code;

        int type;
        int solved;
        int lives;
        int hints;
        int time;


        public ViewHolder(View itemView) {
            super(itemView);
            // The whole cell is the click target.
            itemView.setOnClickListener(this);

            progressLineLeft = itemView.findViewById(R.id.progressLineLeft);
            progressLineRight = itemView.findViewById(R.id.progressLineRight);

            layoutPremium = itemView.findViewById(R.id.layoutPremium);
            textPremium = itemView.findViewById(R.id.textPremium);
            // The fonts are already built because the adapter's constructor ran before any holder
            // is created.
            textPremium.setTypeface(fontBold);

            layoutLevel = itemView.findViewById(R.id.layoutLevel);
            textLevel = itemView.findViewById(R.id.textLevel);
            textLevel.setTypeface(fontBold);

            textSize = itemView.findViewById(R.id.textSize);
            textSize.setTypeface(fontBlack);

            textTime = itemView.findViewById(R.id.textTime);
            textTime.setTypeface(fontLight);
            textPercent = itemView.findViewById(R.id.textPercent);
            textPercent.setTypeface(fontLight);

            imagePremium = itemView.findViewById(R.id.imagePremium);
            imagePremiumLeft = itemView.findViewById(R.id.imagePremiumLeft);
            imagePremiumRight = itemView.findViewById(R.id.imagePremiumRight);
        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, so it must be set before the first tap. A later
            // setOnItemClickListener also applies to existing holders.
            clickListener.onItemClick(id, paid, width, height, code, solved, lives, hints, time);
        }
    }
}
