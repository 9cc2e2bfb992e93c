/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * IExtensionModule: adds plugins to the conversation screen's input bar.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {

    /**
     * The real interface also declares onInit, emoticon and lifecycle methods.
     */
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
