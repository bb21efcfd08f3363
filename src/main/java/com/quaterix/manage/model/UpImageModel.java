/*
 * Holds the address returned for an uploaded image, read-only.
 */
package com.quaterix.manage.model;

/**
 * 图片上传返回的地址
 */
public class UpImageModel {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
