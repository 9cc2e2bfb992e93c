/*
 * Returns an empty string for any pair of certification status values; neither argument is read.
 */
package com.telvitix.app.utils;

public class CertStatusFormatter {

    public static String getCertStatusText(int UserCertStatus, int CompanyCertStatus) {
        return "";
    }
}
