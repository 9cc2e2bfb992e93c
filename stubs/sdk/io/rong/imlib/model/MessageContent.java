/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * MessageContent: base of every message body. Serializable, so a body can travel in an Intent
 * extra (IMSendObraVikListFragment returns a RichContentMessage that way).
 */
package io.rong.imlib.model;

import java.io.Serializable;

/**
 * The SDK's MessageContent is Parcelable and each body encodes itself to bytes under its
 * MessageTag; this base has neither.
 */
public abstract class MessageContent implements Serializable {
}
