/*
 * Bundles a single NavigationView in a final field, so it can be passed around as one value.
 */
package app.nav.state;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the navigation view.
 */
public final class NavigationViewWrapper {
    public final NavigationView navView;

    public NavigationViewWrapper(NavigationView _navView) {
        navView = _navView;
    }
}
