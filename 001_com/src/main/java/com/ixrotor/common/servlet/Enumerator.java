/*
 * Adapts a Collection to Enumeration by wrapping a single iterator, so it can be traversed only
 * once; nextElement past the end throws as Iterator.next does.
 */
package com.ixrotor.common.servlet;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * servletConfig枚举的自定义实现
 * 
 */
@SuppressWarnings("unchecked")
public class Enumerator implements Enumeration {
    private Iterator iterator;

    public Enumerator( Collection co ) {
        iterator = co.iterator();
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }

}
