package com.telvitix.stub;

import java.util.ArrayList;
import java.util.List;

/** The reply envelope the app reads: {"status":100,"errorMsg":"","data":...}. */
public class Reply {
    public final int status;
    public final String errorMsg;
    public final Object data;

    private Reply(int status, String errorMsg, Object data) {
        this.status = status;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(100, "", data);
    }

    /** A refusal: the app shows errorMsg (it must not be empty). */
    public static Reply fail(int status, String errorMsg) {
        return new Reply(status, errorMsg, null);
    }

    String toJson() {
        return "{\"status\":" + status + ",\"errorMsg\":" + StubServer.GSON.toJson(errorMsg)
                + ",\"data\":" + StubServer.GSON.toJson(data) + "}";
    }

    /** One 0-based page of a list (the app asks page+1 until a page comes back empty). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A body sent as is, with no envelope (file downloads). */
    public static final class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }
}
