package com.telvitix.stub;

/** Registers every route module of the stub server. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer s) {
        AccountRoutes.register(s);
        UploadRoutes.register(s);
        HomeRoutes.register(s);
        WebPageRoutes.register(s);
    }
}
