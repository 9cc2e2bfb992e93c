package com.telvitix.stub;

/**
 * Image uploads: multipart with the file in part "image"; the reply's data is the stored file's
 * URL on this server, which later calls send back and Glide fetches.
 */
final class UploadRoutes {
    private UploadRoutes() {
    }

    static void register(StubServer s) {
        for (String kind : new String[]{"user", "signet", "obravik", "vgoods", "vgallery", "vshop"}) {
            s.open("/fileupload/" + kind, UploadRoutes::store);
        }
        // Certification papers and payment vouchers are private: their URL is /user/privateFile?fileName=..., fetched with a tk.
        for (String kind : new String[]{"usercert", "companycert", "companyauthz", "payment"}) {
            s.open("/fileupload/" + kind, req -> {
                Object url = store(req);
                return url instanceof String ? CertRoutes.privateUrl(req, ((String) url).substring(((String) url).lastIndexOf('/') + 1)) : url;
            });
        }
        s.open("/loan/image/transfer", UploadRoutes::store);
    }

    private static Object store(Request req) throws Exception {
        Object[] file = req.files.get("image");
        if (file == null) return Reply.fail(101, "请选择图片");
        return req.server.saveFile((String) file[0], (byte[]) file[1]);
    }
}
