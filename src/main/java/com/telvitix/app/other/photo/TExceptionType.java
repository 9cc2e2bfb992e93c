/*
 * Error kinds for image uri handling, each carrying a message that getStringValue returns.
 */
package com.telvitix.app.other.photo;

/**
 * 图片处理错误类型
 */
public enum TExceptionType {
    TYPE_URI_NULL("Uri为空"),
    TYPE_URI_PARSE_FAIL("Uri解析失败");

    private final String stringValue;

    TExceptionType(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
