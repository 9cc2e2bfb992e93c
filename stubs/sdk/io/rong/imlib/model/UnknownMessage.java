/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * UnknownMessage: the body type whose template is the fallback for bodies with no template.
 */
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
}
