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
        CatalogRoutes.register(s);
        CarSourceRoutes.register(s);
        UserRoutes.register(s);
        LogisticsRoutes.register(s);
        HomeRoutes.register(s);
        WebPageRoutes.register(s);
        SignetRoutes.register(s);
        SeekCarRoutes.register(s);
        QuoteRoutes.register(s);
        ShopRoutes.register(s);
        LoanRoutes.register(s);
        ImRoutes.register(s);
        OrderRoutes.register(s);
        PaymentRoutes.register(s);
        OnlineOrderRoutes.register(s);
        CouponRoutes.register(s);
    }
}
