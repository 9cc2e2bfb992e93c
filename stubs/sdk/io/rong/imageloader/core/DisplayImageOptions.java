/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * DisplayImageOptions: the SDK image loader's display options; the app only declares a field of
 * this type and never builds one, so the stand-in has no members.
 */
package io.rong.imageloader.core;

public final class DisplayImageOptions {

    private DisplayImageOptions() {
    }
}
