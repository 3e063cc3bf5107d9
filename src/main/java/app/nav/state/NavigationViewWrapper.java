package app.nav.state;

import com.google.android.material.navigation.NavigationView;

import listeners.ViewCallback;

/**
 * Holds the navigation view so it can be passed wherever a ViewCallback is expected.
 */
public final class NavigationViewWrapper implements ViewCallback {
    public final NavigationView navView;

    public NavigationViewWrapper(NavigationView _navView) {
        navView = _navView;
    }
}
