/*
 * Mutable name and value pair of strings with plain getters and setters; both start as null.
 */
package com.ixrotor.flexdesigner.vo;

/**
 * 属性：名称与值
 */
public class PropertyVO {

    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
