/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * IPluginModule: a button of the conversation screen's input bar, contributed by an extension
 * module. The conversation fragment hands it the results of the activities it starts.
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.fragment.ConversationFragment;

public interface IPluginModule {

    String obtainTitle(Context context);

    /**
     * The real method also receives the RongExtension input bar.
     */
    void onClick(ConversationFragment currentFragment);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
