/*
 * Builds the dTree "funcTree" script for resource 60 and its direct children, using the style
 * folder named by conf_style. Each node is kept only if the UserInfo passed to the constructor has
 * privilege type 1 on it. getFuncTreeNodes reads the rows and returns null on failure, in which
 * case createFuncTree returns an empty string.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 根据用户权限生成功能函数树</p>
 *
 */
public class FuncTree {

    private UserInfo ui = null;
    public FuncTree(UserInfo info)
    {
        ui = info;
    }
    /**
     * 生成 功能树
     * webRoot:web路径
     * target:连接的目标窗口
     */

    public String createFuncTree(String webRoot,String target){
        StringBuffer html = new StringBuffer();
        List nodes = this.getFuncTreeNodes(webRoot,target);
        // A null list means the query failed; nothing is drawn.
        if(nodes == null)return "";
        DBAccess dba =null;
        TreeInfo ti = null;
        try{
            dba = new DBAccess();
            html.append("funcTree = new dTree('funcTree','").append(webRoot).append("/mis2/style/"+ReadConfInfo.getPropery("conf_style")+"');\n");
            html.append("funcTree.config.useSelection = true;\n");
            html.append("funcTree.config.useCookies = false;\n");
            for(int i=0;i<nodes.size();i++){
                ti = (TreeInfo)nodes.get(i);
                // One connection serves every privilege check in the loop and is closed in the
                // finally block.
                if(!Privilege.hasPrivileges(ui, ti.getNodeId(), 1, dba)) continue;
                html.append("funcTree.add(").append(ti.getNodeId()).append(",");
                html.append(ti.getParentId()).append(",'");
                html.append(ti.getNodeName()).append("','");
                html.append(ti.getUrl()).append("','','").append(ti.getTarget()).append("');\n");
            }
            html.append("document.write(funcTree.toString());\n");
        }catch(Exception e){
            e.printStackTrace();
            // On any exception, partial output is discarded and an empty string is returned.
            html = new StringBuffer();
        }finally{
            if(dba!=null)dba.close();
        }
        return html.toString();
    }

    /**
     * 得到可以显示树的资源节点的集合。
     * @return 树节点集合，出现异常则返回null；
     */
    private List getFuncTreeNodes(String webRoot, String target){
        List nodes =new ArrayList();
        DBAccess dba = null;
        ResultSet rs = null;
        try{
            dba = new DBAccess();
            String sql = "SELECT Res_ID,Res_Name,Res_Path,Res_IsEncodePath " +
            			"FROM T_Res " +
                        "WHERE (Res_ID=60 OR Res_FatherID=60) AND sys_statu=1 " +
                        "ORDER BY Res_Order ASC,Res_ID ASC";
            rs = dba.executeQuery(sql);
            while(rs.next()){
            	int funcId = rs.getInt("Res_ID");
            	// Only resource 60 and rows whose father is 60 are selected, so the tree is two
            	// levels deep: 60 is the root with parent -1 and every other row hangs under it.
            	int fatherId = ((funcId==60) ? -1 : 60);
            	String funcName = rs.getString("Res_Name");
            	int isEncode = rs.getInt("Res_IsEncodePath");
            	//若资源默认路径已编码，则其默认路径为这种形式:[/function?sys_fid=funcId&sys_pritype=1]
            	String funcUrl = (isEncode==1) ?
            		webRoot+"/function?sys_fid="+funcId+"&sys_pritype=1"  //编码的路径
            		: webRoot+rs.getString("Res_Path");
            	TreeInfo ti = new TreeInfo();
            	ti.setNodeId(funcId);
            	ti.setParentId(fatherId);
            	ti.setNodeName(funcName);
            	ti.setUrl(funcUrl);
            	ti.setTarget(target);
            	// The root link opens in _parent, replacing the target the caller gave.
            	if(funcId == 60)
            		ti.setTarget("_parent");
            	nodes.add(ti);
            }
            if(rs!=null)rs.close();
        }catch(Exception e){
            // Any rows read before the failure are dropped, and null is returned instead.
            nodes = null;
            e.printStackTrace();
        }finally{
            if(dba!=null)dba.close();
        }
        return nodes;
    }
}
