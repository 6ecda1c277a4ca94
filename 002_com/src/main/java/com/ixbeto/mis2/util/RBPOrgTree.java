/*
 * Builds organization tree data rooted at the session's first organization, with click and
 * double-click handlers and leaf display, and returns what TreeView.creatTreeNew produces.
 */
package com.ixbeto.mis2.util;

import javax.servlet.http.HttpSession;

public class RBPOrgTree  implements IOrgTree{
    public String getOrgTreeData(HttpSession session) {
        int orgs[]=(int[])session.getAttribute("sys_Orgs");
        TreeParam tp=new TreeParam();
        tp.setEvent("onclick");
        tp.setJsmethod("clickUser");
        tp.setEvent2("ondblclick");
        tp.setJsmethod2("dbClickUser");
        tp.setTreeType("org");
        tp.setTreeId("userTree");
        tp.setShowleaf(true);
        // Only orgs[0] is used, so the session must hold a non-empty sys_Orgs array.
        tp.setRootId(orgs[0]);
        TreeView dt=new TreeView();
        String json=dt.creatTreeNew(tp);
        return json;
    }
}
