/*
 * Base screen for the app: onCreate reads the accent color and the gallery column and padding
 * integers from resources, inflates the subclass's layout, loads five typefaces from assets, then
 * sets up the toolbar. That order matters, because the toolbar lookup needs the layout in place
 * and the title typeface already loaded. Subclasses supply the layout and one of the activity type
 * constants. The type picks the home icon, decides whether a custom toolbar title is styled, and
 * decides whether onStart refreshes the new-message flag and the menu.
 */
package com.fentarix.nonograms.picross.griddlers.games;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fentarix.nonograms.picross.griddlers.games.helper.CalcLab;
import com.fentarix.nonograms.picross.griddlers.games.settings.MainPreferences;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Activity Types
     */
    public static final int ACTIVITY_MAIN = 0;
    /**
     * Nonogram screens skip the custom toolbar title lookup, so toolbarTitle stays null for them.
     */
    public static final int ACTIVITY_NONOGRAM = 1;
    /**
     * Any type other than ACTIVITY_MAIN gets a directional arrow as its home icon instead of the
     * menu icon.
     */
    public static final int ACTIVITY_BACK = 2;

    /**
     * Fonts
     */

    protected Typeface fontTitle, fontText, fontLight, fontBold, fontBlack;
    protected TextView toolbarTitle;

    /**
     * Attributes
     */

    protected int colorAccent;
    protected int galleryColumns, galleryPadding;
    /**
     * Only set for ACTIVITY_MAIN screens, in onStart; true when either the rate-mail or the
     * protected-mail preference is on.
     */
    protected boolean mNewMessage;

    /*
     * Get the layout Activity Interface
     */

    protected abstract int getLayout();

    /*
     * Get activity Type Interface
     * @return Return type in number
     */

    protected abstract int getActivityType();

    /*
     * Override Default Method's
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Attributes come first, then the layout; fonts must load before initToolBar because it
        // applies fontTitle to the title view.
        initAttributes();
        setContentView(getLayout());
        initFonts();
        initToolBar();

    }

    @Override
    protected void onStart() {
        super.onStart();



        // Runs on every start, not only on creation, so the flag follows preference changes made
        // while this screen was in the background.
        if (getActivityType() == ACTIVITY_MAIN) {

            // Cleared first so the flag drops back to false once both preferences are off.
            mNewMessage = false;
            if (MainPreferences.getInstance(getApplicationContext()).isRateMail() ||
                    MainPreferences.getInstance(getApplicationContext()).isProtectedMail()) {

                mNewMessage = true;

            }


            invalidateOptionsMenu();  // recreate menu

        }
    }

    /*
     * Init Default Methods
     */

    private void initAttributes() {

        TypedArray a = obtainStyledAttributes(new int[] {R.attr.colorAccent});
        // The theme attribute is resolved to a color resource id and then to the actual color
        // value; recycle releases the TypedArray once it has been read.
        colorAccent = ContextCompat.getColor(this, a.getResourceId(0, 0));
        a.recycle();
        galleryColumns = getResources().getInteger(R.integer.gallery_columns);
        galleryPadding = getResources().getInteger(R.integer.gallery_padding);

    }

    private void initFonts() {

        //noinspection all
        fontTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_title));
        // Each typeface file path comes from a string resource and is loaded from the app's
        // assets.
        fontText = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font));
        fontLight = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_light));
        fontBold = Typeface.createFromAsset(getApplicationContext().getAssets(), getString(R.string.custom_font_bold));
        fontBlack = Typeface.createFromAsset(getAssets(), getString(R.string.custom_font_black));

    }

    private void initToolBar() {

        // Requires every subclass layout to contain a view with id toolbar, which is why
        // setContentView runs before this.
        Toolbar toolbar = findViewById(R.id.toolbar);

        Drawable upArrow;

        if (getActivityType() == ACTIVITY_MAIN) {

            upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_menu_white_24dp);

        }

        else {

            // Uses the forward arrow when CalcLab.isRTL() is true, otherwise the back arrow.
            upArrow = (CalcLab.isRTL()) ? AppCompatResources.getDrawable(this, R.drawable.ic_arrow_forward_black_24dp) :
                    AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        }

        setSupportActionBar(toolbar);

        // getSupportActionBar only returns this toolbar after setSupportActionBar above.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is blanked; screens other than nonogram screens show their title in
        // the custom toolbarTitle view instead.
        getSupportActionBar().setTitle("");

        if (getActivityType() != ACTIVITY_NONOGRAM) {

            toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
            toolbarTitle.setTypeface(fontTitle);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The home button, including the menu icon on the main screen, goes back; a subclass
            // that wants other behaviour must handle this id before calling super.
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);

    }
}
