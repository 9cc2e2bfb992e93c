/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * RongContext: the IM kit's state in this process (set up by RongIM.init): the registered
 * message templates by body type, the user info provider, the user info cache and the open lists
 * that show user info (a refreshed user redraws them).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Set<BaseAdapter> openLists = Collections.newSetFromMap(new WeakHashMap<BaseAdapter, Boolean>());
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context);
    }

    public static RongContext getInstance() {
        return instance;
    }

    /**
     * The body type comes from the template's ProviderTag; a later template for the same type
     * replaces the earlier one.
     */
    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        templates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider provider = templates.get(type);
        return provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
    }

    void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /** A list (message list or conversation list) that shows user info, redrawn when one is refreshed. */
    public void addOpenList(BaseAdapter list) {
        openLists.add(list);
    }

    void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        for (BaseAdapter list : new ArrayList<>(openLists)) {
            list.notifyDataSetChanged();
        }
    }

    /**
     * From the cache, else from the provider (which may answer null and refresh the cache later).
     */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null && cacheUserInfo) {
                userInfoCache.put(userId, userInfo);
            }
        }
        return userInfo;
    }
}
