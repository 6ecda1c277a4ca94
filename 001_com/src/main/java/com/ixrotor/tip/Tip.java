/*
 * Holds a tip's id and content, set once in the constructor and then exposed only through getters.
 */
package com.ixrotor.tip;

/**
 * <p/>
 * Tip信息显示的抽象类，Tip通过构造函数设置内容<br>
 */
public abstract class Tip {
    private String id = "";
    private String content = "";

    /**
     * Null arguments are stored as given, replacing the empty defaults.
     */
    public Tip(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
