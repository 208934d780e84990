// The host's part, for the tests: stands in for the local Google sign-in module (play-services-auth's
// "fallback") that a device without Google Play services uses. With it, GoogleSignInClient.signOut() signs out
// on the device and completes, as it does on a phone; without it the task waits for Play services forever.
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.auth.api.fallback;

public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.auth.api.fallback";
    public static final int MODULE_VERSION = 1;
}
