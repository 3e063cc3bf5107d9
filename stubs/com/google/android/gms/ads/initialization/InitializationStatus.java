// Stand-in for Google Mobile Ads SDK 23's com.google.android.gms.ads.initialization.InitializationStatus (the app
// reads nothing from it).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
