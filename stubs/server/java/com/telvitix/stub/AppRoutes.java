package com.telvitix.stub;

import static com.telvitix.stub.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App-wide lookups: splash ads, the version check and the app's config flags. Ads and releases are
 * rows the platform holds (tables coopen and release, seeded from coopen.json and release.json).
 */
final class AppRoutes {
    private AppRoutes() {
    }

    static void register(StubServer s) {
        final Store st = s.store;
        for (Object ad : st.<List<Object>>seed("coopen")) {
            st.table("coopen").add(new java.util.LinkedHashMap<>((Map<String, Object>) ad));
        }
        st.table("release").add(new java.util.LinkedHashMap<>(st.<Map<String, Object>>seed("release")));

        s.open("/coopen/list", req -> {
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> ad : st.table("coopen")) {
                Map<String, Object> out = new java.util.LinkedHashMap<>(ad);
                String pic = (String) ad.get("picUrl");
                if (pic != null && pic.startsWith("/")) out.put("picUrl", s.baseUrl() + pic);
                ads.add(out);
            }
            return ads;
        });

        // The newest release; the full record (with its url) only when it is newer than the caller's build.
        s.open("/update", req -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> r : st.table("release")) {
                if (latest == null || ((Number) r.get("versionCode")).intValue() > ((Number) latest.get("versionCode")).intValue()) {
                    latest = r;
                }
            }
            if (((Number) latest.get("versionCode")).intValue() > req.integer("build", 0)) return latest;
            return map("versionCode", latest.get("versionCode"), "version", latest.get("version"));
        });

        s.open("/systemConfig/app", req -> st.seed("systemConfig"));
    }
}
