/*
 * Read-only, serializable loan contract record: its id, a status code, the PDF url and the preview
 * image urls.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 贷款合同
 */
public class SignContractInfo implements Serializable {

    private int id;
    private int status;//5:待签署 6:已签署
    private String pdfUrl;
    /**
     * Split on commas to get each preview url; for example "a,b" gives two images.
     */
    private String snapUrl;//合同预览图，逗号分隔

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getSnapUrl() {
        return snapUrl;
    }
}
