/*
 * Pairs one ObraVik with the int count of searches it matched. Serializable is declared on this
 * holder, and the count defaults to 0 until set.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 匹配到车源的数量
 */
public class ObraVikWithMatchSearchCount implements Serializable {
    private ObraVik obraVik;//Car
    private int matchSearchCount;//匹配搜索数量

    public ObraVik getObraVik() {
        return obraVik;
    }

    public void setObraVik(ObraVik obraVik) {
        this.obraVik = obraVik;
    }

    public int getMatchSearchCount() {
        return matchSearchCount;
    }

    public void setMatchSearchCount(int matchSearchCount) {
        this.matchSearchCount = matchSearchCount;
    }
}
