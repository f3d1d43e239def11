/*
 * Reads a list of parcelables from an Intent extra, where a Bundle is stored under the key and the
 * list sits inside it under that same key.
 */
package com.android.nearby.messages.internal;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.internal.ReflectedParcelable;

import java.util.Collections;
import java.util.List;

public class ParcelableExtras {
  public static <T extends ReflectedParcelable> List<T> getParcelableList(Intent intent, String key) {
    Bundle bundle = intent.getBundleExtra(key);
    // With no bundle extra, the method returns an empty list instead of null.
    if (bundle == null) {
      return Collections.emptyList();
    } else {
      return bundle.getParcelableArrayList(key);
    }
  }
}
