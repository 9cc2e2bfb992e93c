/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * DefaultExtensionModule: the module registered from the start; the stand-in's conversation
 * screen sends text only, so it adds no plugins.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The real default module returns plugins here, such as picture sending.
        return new ArrayList<>();
    }
}
