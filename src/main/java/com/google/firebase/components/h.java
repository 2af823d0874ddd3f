package com.google.firebase.components;

/**
 * Provider for a declared component. {@code get()} builds a new instance through the
 * component's factory with the given container.
 */
public final class h implements com.google.firebase.inject.b {
  public final k a;
  public final c b;

  public h(k runtime, c component) {
    this.a = runtime;
    this.b = component;
  }

  @Override
  public final Object get() {
    // Each call builds a fresh instance from the factory; nothing is cached here.
    return b.f.b(new w(b, a));
  }
}
