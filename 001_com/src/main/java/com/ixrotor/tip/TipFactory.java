/*
 * Creates one shared TipMap on the first getTips call and returns that same instance afterwards,
 * so the help file is read only once.
 */
package com.ixrotor.tip;

/**
 * <p/>
 * 用来生成提示信息工厂类<br>
 */
public class TipFactory {
    private static TipMap tipMap = null;

    public static TipMap getTips() {
        if (tipMap == null) {
            tipMap = new TipMap();
        }

        return tipMap;
    }
}
