/*
 * Mutable carrier for the two ids an app link may hold, an obraVik id and a car search id. Both
 * are strings, and either may be null if never set.
 */
package com.telvitix.app.event;

/**
 * 从链接打开应用事件
 */
public class FromLinkEvent {

    private String obraVikId;
    private String carSearchId;

    public String getObraVikId() {
        return obraVikId;
    }

    public String getCarSearchId() {
        return carSearchId;
    }

    public void setObraVikId(String obraVikId) {
        this.obraVikId = obraVikId;
    }

    public void setCarSearchId(String carSearchId) {
        this.carSearchId = carSearchId;
    }
}
