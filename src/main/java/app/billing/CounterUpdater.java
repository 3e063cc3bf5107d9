package app.billing;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;

import provider.LevelProvider;

public final class CounterUpdater implements u3.o_2 {
    public final int action;
    public final NonogramActivity activity;

    public CounterUpdater(final NonogramActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Action 0 writes lives + 1 and any other action writes hints + 1 to the row whose _id is
     * puzzleId. For example, lives 2 becomes 3. The activity fields are not changed, and a missing
     * row updates nothing.
     */
    @Override
    public void a() {
        if (action == 0) {
            final android.content.ContentValues values = new android.content.ContentValues();
            values.put("lives", activity.lives + 1);
            activity.getContentResolver().update(LevelProvider.CONTENT_URI, values, "_id=?",
                    new String[]{Integer.toString(activity.puzzleId)});
        } else {
            final android.content.ContentValues values = new android.content.ContentValues();
            values.put("hints", activity.hints + 1);
            activity.getContentResolver().update(LevelProvider.CONTENT_URI, values, "_id=?",
                    new String[]{Integer.toString(activity.puzzleId)});
        }
    }
}
