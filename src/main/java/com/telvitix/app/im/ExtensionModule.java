/*
 * Extends the RongIM extension module. Single chats get an extra "车源" input plugin; other
 * conversation types keep the default plugins. The plugin starts a picker for a result, keeps the
 * calling fragment, and later sends the picked content to that fragment's target.
 */
package com.telvitix.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

/**
 * Description: 融云扩展模块，在单聊的输入栏加上发送车源
 */
public class ExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
        // Adds the plugin for PRIVATE conversations only. Group, system and other types get
        // exactly the list the superclass returns.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            pluginModules.add(new SendObraVikPlugin());
        }
        return pluginModules;
    }

    /**
     * Opens IMSendObraVikListActivity and sends what it returns into the open conversation: the
     * picked car source as a rich message, or the composed text of several car sources.
     */
    private static class SendObraVikPlugin implements IPluginModule {

        /**
         * Used to start the picker and checked again in onActivityResult, so results for other
         * requests are ignored.
         */
        private static final int REQUEST_SEND_OBRAVIK = 1001;

        /**
         * Set in onClick and read in onActivityResult. It links the returned result to the
         * conversation that opened the picker.
         */
        private ConversationFragment fragment;

        @Override
        public String obtainTitle(Context context) {
            return "车源";
        }

        @Override
        public void onClick(ConversationFragment currentFragment) {
            // Stored before the picker starts, because the result arrives later and needs this
            // fragment's target id and conversation type.
            fragment = currentFragment;
            currentFragment.startActivityForResult(new Intent(currentFragment.getActivity(), IMSendObraVikListActivity.class),
                    REQUEST_SEND_OBRAVIK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Leaves when the request code differs, when the user backed out (not RESULT_OK), or
            // when no data came back. In those cases nothing is sent.
            if (requestCode != REQUEST_SEND_OBRAVIK || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            MessageContent content;
            // A "richContentMessage" extra wins over "textMessage". A result that carries both is
            // sent as the rich card only.
            if (data.hasExtra("richContentMessage")) {
                content = (RichContentMessage) data.getSerializableExtra("richContentMessage");
            } else {
                content = TextMessage.obtain(data.getStringExtra("textMessage"));
            }
            // The message goes to the stored fragment's target and conversation type. The trailing
            // nulls pass nothing for the optional push and callback arguments.
            RongIM.getInstance().sendMessage(Message.obtain(fragment.getTargetId(), fragment.getConversationType(), content),
                    null, null, null);
        }
    }
}
