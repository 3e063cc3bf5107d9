// Stand-in for User Messaging Platform 3's com.google.android.ump.ConsentDebugSettings (read by nothing here).
package com.google.android.ump;

import android.content.Context;

public final class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
