package com.telvitix.stub;

/** Registers every route module of the stub server. */
final class Routes {
    private Routes() {
    }

    static void registerAll(StubServer s) {
        AccountRoutes.register(s);
        UploadRoutes.register(s);
        AppRoutes.register(s);
        WalletRoutes.register(s);
        CertRoutes.register(s);
        SignetRoutes.register(s);
    }
}
