package com.telvitix.app.event;

/**
 * 车源匹配求购事件
 */
public class MatchSeekCarSeach {

    private long obraVikId;
    private String obraVikUid;

    public void setObraVikId(long obraVikId) {
        this.obraVikId = obraVikId;
    }

    public String getObraVikUid() {
        return obraVikUid;
    }
}
