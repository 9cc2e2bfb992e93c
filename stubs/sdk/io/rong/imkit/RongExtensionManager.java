/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * RongExtensionManager: the registered extension modules, starting with the default one.
 */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager instance = new RongExtensionManager();

    private final List<IExtensionModule> modules = new ArrayList<>();

    private RongExtensionManager() {
        modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
