// Stand-in for Google Play services Nearby's StatusCallback (served by no registry): only its type
// is used.
package com.google.android.gms.nearby.messages;

public abstract class StatusCallback {
}
