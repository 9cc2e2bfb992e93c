package com.telvitix.app.bean;

/**
 * 车源图片
 */
public class ObraVikPicture {
}
