/*
 * Holds one car-source photo URL. It is Serializable so photo lists can be passed in extras.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 车源照片
 */
public class CSourcePictureInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
