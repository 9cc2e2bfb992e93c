/*
 * A checked exception whose message and detail text both come from the given TExceptionType's
 * string value.
 */
package com.telvitix.app.other.photo;

public class TException extends Exception {
    String detailMessage;

    public TException(TExceptionType exceptionType) {
        super(exceptionType.getStringValue());
        detailMessage = exceptionType.getStringValue();
    }

    public String getDetailMessage() {return detailMessage;}
}
