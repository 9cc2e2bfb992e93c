/*
 * Carries an avatar path; with no setter or constructor argument, path stays null unless it is
 * filled by reflection.
 */
package com.telvitix.app.event;

/**
 * 修改头像事件
 */
public class EditAvatarEvent {

    private String path;

    public String getPath() {
        return path;
    }
}
