/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * ProviderTag: marks a message template with the body type it shows and whether the sender's
 * side shows the read state.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

    Class<? extends MessageContent> messageContent();

    /**
     * The real annotation also declares attributes such as showPortrait and centerInHorizontal.
     */
    boolean showReadState() default false;
}
