/*
 * Holds the views of one gallery cell, along with the level fields that
 * LevelAdapter.onBindViewHolder copies into it. A tap posts a GameSelectedEvent built from those
 * fields on the default EventBus. The constructor looks up each child view once and gives the
 * adapter's typeface to every text view it touches.
 */
package app.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentarix.nonograms.picross.griddlers.games.R;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import com.fentarix.nonograms.picross.griddlers.games.gallery.GameSelectedEvent;

public final class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final RelativeLayout newLayout;
    public final ImageView lockImage;
    public final FrameLayout doneLayout;
    public final FrameLayout levelLayout;
    public final TextView levelText;
    public final RelativeLayout percentLayout;
    public final TextView percentText;
    public final TextView sizeXText;
    public final TextView sizeYText;
    public final FrameLayout lockLayout;
    /**
     * Level data from the most recent bind. A recycled holder keeps the previous row's values
     * until it is bound again.
     */
    public int width;
    public int height;
    public int levelId;
    public String code;
    public int type;
    public int solved;
    public int lives;
    public int hints;
    public int time;
    public boolean paid;

    public LevelViewHolder(LevelAdapter levelAdapter, View view) {
        super(view);
        // The whole cell is the click target, with this holder as the listener.
        view.setOnClickListener(this);
        this.lockImage = (ImageView) view.findViewById(R.id.imageLock);
        this.levelLayout = (FrameLayout) view.findViewById(R.id.layoutLevel);
        this.levelText = (TextView) view.findViewById(R.id.textLevel);
        this.levelText.setTypeface(levelAdapter.typeface);
        this.newLayout = (RelativeLayout) view.findViewById(R.id.layoutNew);
        ((TextView) view.findViewById(R.id.textNew)).setTypeface(levelAdapter.typeface);
        this.percentLayout = (RelativeLayout) view.findViewById(R.id.layoutPercent);
        this.percentText = (TextView) view.findViewById(R.id.textPercent);
        this.percentText.setTypeface(levelAdapter.typeface);
        this.lockLayout = (FrameLayout) view.findViewById(R.id.layoutLock);
        this.doneLayout = (FrameLayout) view.findViewById(R.id.layoutDone);
        ((TextView) view.findViewById(R.id.textSize)).setTypeface(levelAdapter.typeface);
        this.sizeXText = (TextView) view.findViewById(R.id.textSizeX);
        this.sizeXText.setTypeface(levelAdapter.typeface);
        this.sizeYText = (TextView) view.findViewById(R.id.textSizeY);
        this.sizeYText.setTypeface(levelAdapter.typeface);
    }

    @Override
    public final void onClick(View view) {
        // The event carries the values from the latest bind, so a tap reports the row this holder
        // currently shows. The type field is not included.
        EventBus.getDefault().post(new GameSelectedEvent(this.levelId, this.width, this.height, this.solved, this.lives, this.hints, this.time, this.code, this.paid));
    }
}
