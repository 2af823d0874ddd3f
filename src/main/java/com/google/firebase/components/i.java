package com.google.firebase.components;

import com.google.android.gms.common.util.Clock;

import java.util.Collections;

/** A provider that supplies an empty set or {@code null}, depending on its kind. */
public final class i implements com.google.firebase.inject.b {

  public static final i b = new i(0);
  public static final i c = new i(1);

  public final int a;

  public i(final int kind) {
    super();
    this.a = kind;
  }

  @Override
  public final Object get() {
    // Kind 0 yields an empty set; every other kind, including 1, yields null.
    switch (a) {
      case 0:
        return Collections.emptySet();
      default: {
        Clock clock = com.google.firebase.remoteconfig.i.j;
        return null;
      }
    }
  }
}
