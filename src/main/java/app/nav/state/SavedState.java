/*
 * Saved view state that stores a Bundle after the superclass's state in the parcel.
 */
package app.nav.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.p3_2;

import state.ParcelableState;

public final class SavedState extends ParcelableState {
    public Bundle bundle;
    public static final Parcelable.Creator<SavedState> CREATOR = new p3_2(11);

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        bundle = parcel.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The write order, superState then bundle, must match the constructor, which reads the
        // bundle after the superclass constructor has read its part.
        out.writeParcelable(superState, flags);
        out.writeBundle(bundle);
    }
}
