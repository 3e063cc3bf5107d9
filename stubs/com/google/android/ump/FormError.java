// Stand-in for User Messaging Platform 3's com.google.android.ump.FormError (the stand-in reports none; the type
// is here for the listeners' signatures).
package com.google.android.ump;

public class FormError {
}
