/*
 * Maps the checked button in the drawing-mode toggle group to a CheckboxState and passes it to
 * applyDrawMode. Dot maps to FILL, cross to CROSS, erase to EMPTY and magic to MAGIC.
 */
package app.billing;

import app.checkbox.CheckboxState;

import com.fentarix.nonograms.picross.griddlers.games.NonogramActivity;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ColorSelectListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final NonogramActivity activity;

    public ColorSelectListener(final NonogramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonChecked(final MaterialButtonToggleGroup group, final int id, final boolean selected) {
        // Uncheck events are ignored. An id that matches none of the four buttons leaves state
        // null, so no mode is applied.
        if (selected) {
            CheckboxState state = null;
            if (id == activity.dotButton.getId()) state = CheckboxState.FILL;
            else if (id == activity.crossButton.getId()) state = CheckboxState.CROSS;
            else if (id == activity.eraseButton.getId()) state = CheckboxState.EMPTY;
            else if (id == activity.magicButton.getId()) state = CheckboxState.MAGIC;
            if (state != null) activity.applyDrawMode(state);
        }
    }
}
