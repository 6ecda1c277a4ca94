/*
 * Concrete Tip with no behavior of its own, which TipMap builds from each parsed id and content
 * pair.
 */
package com.ixrotor.tip;

/**
 * <p/>
 * 简单的Tip实现类，构造时可以设置ID，显示内容<br>
 */
public class SimpleTip extends Tip {

    public SimpleTip(String id, String content) {
        super(id, content);
    }
}
