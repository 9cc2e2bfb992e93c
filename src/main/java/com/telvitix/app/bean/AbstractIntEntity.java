/*
 * Holds a long id for entity subclasses, with a no-argument constructor for deserialisation and
 * one that sets the id.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 以long为主键的实体基类
 * <p>
 * Gson fills id from the "id" key of the subclass JSON. The class is Serializable so that
 * the id travels with subclasses put into an Intent.
 */
public abstract class AbstractIntEntity implements Serializable {

    /**
     * 0 until set.
     */
    private long id;

    public AbstractIntEntity() {
    }

    public AbstractIntEntity(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
