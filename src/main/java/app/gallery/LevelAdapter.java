/*
 * Binds rows of a level cursor, which GalleryFragment sets from outside, to grid cells. Each bind
 * moves the cursor to the position and copies the row into the LevelViewHolder's fields. It then
 * sets the size, the difficulty badge, the progress or new marker, the lock icon and the done
 * marker. Labels and the typeface are loaded once in the constructor. The item count follows the
 * cursor and is zero while none is set.
 */
package app.gallery;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;

import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.nonograms.picross.griddlers.games.R;

public final class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {
    /**
     * Comes from the fragment's app_premium flag. When true, paid levels show an open lock instead
     * of a closed one.
     */
    public final boolean showUnlocked;
    public final String levelEasy;
    public final String levelMedium;
    public final String levelHard;
    public final String levelExpert;
    public final String percentSymbol;
    public final Context context;
    /**
     * Assigned directly by GalleryFragment.onLoadFinished, which then calls notifyDataSetChanged.
     * It is null until the first non-empty load.
     */
    public Cursor cursor;
    public final Typeface typeface;

    public LevelAdapter(FragmentActivity activity, boolean showUnlocked) {
        this.context = activity;
        this.showUnlocked = showUnlocked;
        this.levelEasy = activity.getResources().getString(R.string.level_easy);
        this.levelMedium = activity.getResources().getString(R.string.level_medium);
        this.levelHard = activity.getResources().getString(R.string.level_hard);
        this.levelExpert = this.context.getResources().getString(R.string.level_expert);
        this.percentSymbol = this.context.getResources().getString(R.string.percent_symbol);
        // The font file name comes from a string resource. The one typeface is shared by every
        // holder this adapter creates.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getResources().getString(R.string.custom_font_black));
    }

    @Override
    public final LevelViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new LevelViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.gallery_item, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(LevelViewHolder levelViewHolder, int position) {
        int lockIcon;
        String percentLabel;
        Cursor cursor = this.cursor;
        if (cursor != null) {
            // Column indexes are looked up by name on every bind rather than cached.
            int idIndex = cursor.getColumnIndex("_id");
            int paidIndex = this.cursor.getColumnIndex("paid");
            int widthIndex = this.cursor.getColumnIndex("width");
            int heightIndex = this.cursor.getColumnIndex("height");
            int codeIndex = this.cursor.getColumnIndex("code");
            int typeIndex = this.cursor.getColumnIndex("type");
            int solvedIndex = this.cursor.getColumnIndex("solved");
            int livesIndex = this.cursor.getColumnIndex("lives");
            int hintsIndex = this.cursor.getColumnIndex("hints");
            int timeIndex = this.cursor.getColumnIndex("time");
            // The shared cursor is repositioned on each bind, so afterwards it rests on whichever
            // row was bound last.
            this.cursor.moveToPosition(position);
            levelViewHolder.levelId = this.cursor.getInt(idIndex);
            boolean paid = false;
            // Only a stored 1 counts as paid; any other value is free.
            if (this.cursor.getInt(paidIndex) == 1) {
                paid = true;
            }
            levelViewHolder.paid = paid;
            levelViewHolder.width = this.cursor.getInt(widthIndex);
            levelViewHolder.height = this.cursor.getInt(heightIndex);
            levelViewHolder.code = this.cursor.getString(codeIndex);
            levelViewHolder.type = this.cursor.getInt(typeIndex);
            levelViewHolder.solved = this.cursor.getInt(solvedIndex);
            levelViewHolder.lives = this.cursor.getInt(livesIndex);
            levelViewHolder.hints = this.cursor.getInt(hintsIndex);
            levelViewHolder.time = this.cursor.getInt(timeIndex);
            // Total cells of the grid, against which solved is measured. For example, a 10 by 15
            // level has 150 cells.
            int cellCount = levelViewHolder.width * levelViewHolder.height;
            levelViewHolder.sizeXText.setText(Integer.toString(levelViewHolder.width));
            levelViewHolder.sizeYText.setText(Integer.toString(levelViewHolder.height));
            int type = levelViewHolder.type;
            // Types 1 to 4 pick the easy, medium, hard and expert badge. Any other type sets
            // neither, so a recycled cell keeps the badge and text from its previous row.
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type == 4) {
                            levelViewHolder.levelLayout.setBackgroundResource(R.drawable.item_level_expert);
                            levelViewHolder.levelText.setText(this.levelExpert);
                        }
                    } else {
                        levelViewHolder.levelLayout.setBackgroundResource(R.drawable.item_level_hard);
                        levelViewHolder.levelText.setText(this.levelHard);
                    }
                } else {
                    levelViewHolder.levelLayout.setBackgroundResource(R.drawable.item_level_medium);
                    levelViewHolder.levelText.setText(this.levelMedium);
                }
            } else {
                levelViewHolder.levelLayout.setBackgroundResource(R.drawable.item_level_easy);
                levelViewHolder.levelText.setText(this.levelEasy);
            }
            // A time of 0 marks an unplayed level. The percentage is hidden (4 is View.INVISIBLE,
            // so it keeps its space) and the new marker is shown.
            if (levelViewHolder.time == 0) {
                levelViewHolder.percentLayout.setVisibility(4);
                levelViewHolder.newLayout.setVisibility(0);
            } else {
                // Example with 150 cells: 37 solved gives 24.67, floored to 24%. 1 solved gives
                // 0.67, floored to 0 and then raised.
                if (levelViewHolder.solved == 0) {
                    percentLabel = "0" + this.percentSymbol;
                } else if (levelViewHolder.solved != cellCount) {
                    // A started but unfinished level shows at least 1%
                    int percent = Math.max(1, (int) Math.floor((double) ((((float) levelViewHolder.solved) / ((float) cellCount)) * 100.0f)));
                    percentLabel = percent + this.percentSymbol;
                } else {
                    percentLabel = "100" + this.percentSymbol;
                }
                levelViewHolder.percentText.setText(percentLabel);
                levelViewHolder.newLayout.setVisibility(4);
                levelViewHolder.percentLayout.setVisibility(0);
            }
            // Paid levels always show the lock area; only its icon depends on showUnlocked.
            if (levelViewHolder.paid) {
                if (this.showUnlocked) {
                    lockIcon = R.drawable.ic_unlock_black_24dp;
                } else {
                    lockIcon = R.drawable.ic_lock_close_black_24dp;
                }
                levelViewHolder.lockImage.setBackgroundResource(lockIcon);
                levelViewHolder.lockLayout.setVisibility(0);
            } else {
                levelViewHolder.lockLayout.setVisibility(4);
            }
            // The done marker depends only on solved equalling the cell count, not on time.
            if (levelViewHolder.solved == cellCount) {
                levelViewHolder.doneLayout.setVisibility(0);
            } else {
                levelViewHolder.doneLayout.setVisibility(4);
            }
        }
    }

    @Override
    public final int getItemCount() {
        Cursor cursor = this.cursor;
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }
}
