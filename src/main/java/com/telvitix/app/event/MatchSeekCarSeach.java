/*
 * Event that carries a car source id for matching purchase requests, stored as text.
 */
package com.telvitix.app.event;

/**
 * 车源匹配求购事件
 */
public class MatchSeekCarSeach {

    private String obraVikUid;

    /**
     * The long id is kept as text, the form in which the match list pages by it.
     */
    public void setObraVikId(long obraVikId) {
        // String.valueOf turns 1024L into "1024". Until setObraVikId has been called, the getter
        // returns null.
        this.obraVikUid = String.valueOf(obraVikId);
    }

    public String getObraVikUid() {
        return obraVikUid;
    }
}
