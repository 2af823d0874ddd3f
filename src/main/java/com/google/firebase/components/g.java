/*
 * Declares one method that maps a ComponentRegistrar to a list, plus a shared constant.
 */
package com.google.firebase.components;

import java.util.List;

public interface g {
    public static final com.google.android.datatransport.cct.b R =
            com.google.android.datatransport.cct.b.g;

    List<c<?>> a(ComponentRegistrar registrar);
}
