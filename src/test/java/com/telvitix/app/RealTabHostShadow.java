package com.telvitix.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes tabs (no TabWidget, no tab content); this one replaces it
 * and lets the framework's real TabHost run, as on a device. Registered in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for the tab specs: their indicators and contents are the real ones. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
