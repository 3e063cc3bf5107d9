/*
 * A radio button with an optional theme-derived color list. The constructor reads its styled
 * attributes: index 0, when present, is handed on together with this button, and index 1 sets
 * useMaterialThemeColors. setUseMaterialThemeColors passes either the cached color list or null to
 * that same call. On attach, the setter is called with true when the flag is on and o0.b_2.a
 * returns null.
 */
package app.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.k0_2;

import c7.b_2;

import com.google.android.gms.internal.ads.zc1;
import com.fentarix.nonograms.picross.griddlers.games.R;

import m5.q1_2;

import r5.a_2;

public final class MaterialRadioButton extends k0_2 {
    /**
     * Four state sets covering enabled or disabled crossed with checked or unchecked.
     * ColorStateList uses the first set that matches, so each entry pairs by order with one color
     * in the list built below.
     */
    public static final int[][] CHECKED_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(zc1.I(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context themedContext = getContext();
        TypedArray obtainStyledAttributes = b_2.e(themedContext, attrs, a_2.v, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        if (obtainStyledAttributes.hasValue(0)) {
            o0.b_2.c(this, q1_2.C(themedContext, obtainStyledAttributes, 0));
        }
        this.useMaterialThemeColors = obtainStyledAttributes.getBoolean(1, false);
        // recycle hands the TypedArray back for reuse, so nothing may be read from it afterwards.
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once on first use and cached. Later calls reuse it without reading the
        // theme again.
        if (this.tintList == null) {
            int colorControlActivated = zc1.q(this, R.attr.colorControlActivated);
            int colorOnSurface = zc1.q(this, R.attr.colorOnSurface);
            int colorSurface = zc1.q(this, R.attr.colorSurface);
            // One color per entry of CHECKED_STATES, each blended over the surface color
            this.tintList = new ColorStateList(CHECKED_STATES, new int[]{zc1.y(colorSurface, 1.0f, colorControlActivated), zc1.y(colorSurface, 0.54f, colorOnSurface), zc1.y(colorSurface, 0.38f, colorOnSurface), zc1.y(colorSurface, 0.38f, colorOnSurface)});
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && o0.b_2.a(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        o0.b_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
