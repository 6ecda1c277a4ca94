/*
 * Maps each entity id to the set of ids related to it, under one relation kind fixed when the
 * object is built. The map is created lazily on the first addReference, so the query methods treat
 * a null map as empty. Links are one-way: adding a to b does not add b to a.
 */
package com.ixbeto.mis2.access;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *<p>Description: 保存相关联实体的信息,共分三种相关联关系：
  兄弟关系
  父子关系
  被包含关系(复选父子关系)
 </p>
 */

public class RelatedEntities implements Serializable {
    /**
     * The kinds are distinct powers of two: 1, 2 and 4.
     */
    public static final byte RELATION_BROTHER = 1;
    public static final byte RELATION_PARENT = 2;
    public static final byte RELATION_CHILD = 4;
    /**
     HashMap对象，它的键是一个Integer对象，值是一个HashSet对象
     表示某个实体与哪些实体相关联
     */
    private HashMap rels = null;
    private byte rel;

    /**
     * Hidden so that every instance is built with a relation kind.
     */
    private RelatedEntities() {
    }

    public RelatedEntities(byte relation) {
        this.rel = relation;
    }

    public byte getRelation() {
        return rel;
    }

    /**
     *添加一个关联关系 entityID与 relatedEntity构成关联 此处不处理方向性
     * @param entityID int
     * @param relatedEntity int
     */
    public synchronized void addReference(int entityID, int relatedEntity) {
        // Creates the map on the first use. An existing set is added to in place, and a duplicate
        // related id is kept only once.
        if (rels == null)
            rels = new HashMap();
        Integer ID = new Integer(entityID);
        HashSet values = (HashSet) rels.get(ID);
        if (values == null)
            values = new HashSet();
        values.add(new Integer(relatedEntity));
        rels.put(ID, values);
    }

    /**
     * 删除某个实体上应该删除的关联关系
     * @param relatedEntity int
     */
    public synchronized void deleteReference(int relatedEntity) {
        // Removes the id from every entity's set and drops any entity whose set ends up empty. It
        // goes through the iterator so that keys can be removed while looping.
        if (rels == null || rels.isEmpty())
            return;
        Iterator it = rels.keySet().iterator();
        while (it.hasNext()) {
            Integer ID = (Integer) it.next();
            HashSet values = (HashSet) rels.get(ID);
            values.remove(new Integer(relatedEntity));
            if (values.isEmpty())
                it.remove();
        }
    }

    /**
     * 删除关联关系中的一个实体
     * @param entityID int
     */
    public synchronized void removeEntity(int entityID) {
        if (rels == null || rels.isEmpty())
            return;
        // Drops only the entity's own entry. Its id stays in the sets of other entities.
        rels.remove(new Integer(entityID));
    }

    /**
     * 根据给定的实体id,返回与之相关联的实体id集合
     * @param entityID int
     * @return Set
     */
    public synchronized Set getReferences(int entityID) {
        // Returns null both when the map is empty and when the id is unknown. A found set is the
        // map's own set, not a copy.
        if (rels == null || rels.isEmpty())
            return null;
        Integer ID = new Integer(entityID);
        return (HashSet) this.rels.get(ID);
    }

    public boolean isEmpty() {
        return this.rels == null || this.rels.isEmpty();
    }

    public boolean contains(int entityID) {
        if (rels == null || rels.isEmpty())
            return false;
        return this.rels.containsKey(new Integer(entityID));
    }

    public int size() {
        if (rels == null)
            return 0;
        return this.rels.size();
    }

    /**
     * Returns null until the first reference is added. After that it is the map's key view.
     */
    public Set entities() {
        if (rels == null)
            return null;
        return this.rels.keySet();
    }
}
