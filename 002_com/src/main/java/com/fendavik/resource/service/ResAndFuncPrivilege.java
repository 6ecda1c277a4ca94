/*
 * Builds JSON views of the menus and resources that one user may use, and answers privilege checks
 * for that user. A constructor resolves the user, either from a given or request-supplied user id
 * looked up in t_user or from session attributes, and records that user's organization and role
 * ids. Init then fills the static menu and safe-config caches from two XML files once and computes
 * the per-instance privMap of menu nodes two levels below the requested menuID. The public getters
 * walk either a ResourceNode tree or the cached menu array into JSON. getPriv decides each menu
 * item's isPriv flag from privMap, directory privilege bits or the item's lack of both.
 */
package com.fendavik.resource.service;

import com.fendavik.config.utils.GezConfigUtil;
import com.fendavik.resource.ResourceService;
import com.ixbeto.mis2.access.Privilege;
import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.cachedresource.GezResourceFilter;
import com.ixbeto.mis2.cachedresource.MenuTreeViewUtils;
import com.ixbeto.mis2.cachedresource.ResourceNode;
import com.ixbeto.mis2.configmanager.res.service.ResourceOperateService;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.mis2.util.TypeConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展 ResourceService 判断权限
 * 同时支持两个接口，个人本身有权限则查看本身的权限
 * 加载权限菜单的Json格式
 */
public class ResAndFuncPrivilege extends ResourceService {


    /**
     * Kept so getAttribute and getGezPriv can read the session and the menuID parameter after
     * construction.
     */
    private HttpServletRequest request;
    private HttpServletResponse response;
    /**
     * Integer node id to node name for the grandchildren of the requested menu, filled by
     * getGezPriv during init and read by getPriv; stays an empty map if reading the XML config
     * fails first.
     */
    private Map privMap = new HashMap();

    /**
     * Static cache shared by every instance: the safe-config entry for each menu item, keyed by
     * its id attribute; loaded once and written to again by getGezItemsJson.
     */
    private static Map<String,JSONObject> safeMap = new HashMap<String,JSONObject>();


    /**
     * Static map from operation code string to its display label, refilled with the same entries
     * on every init.
     */
    private static final Map<String,String> OperationMap = new HashMap<String,String>();

    /**
     * Static cache of the menu config: an array of groups, each an array of item objects as built
     * by readXmlFendavikConfig.
     */
    private static JSONArray menuJsonArray = null;


    private ResourceOperateService service = new ResourceOperateService();
    private GezResourceFilter filter = null;

    /**
     * Id of the user whose privileges are evaluated; getResourceNode, getGezPriv and the privilege
     * checks all read it.
     */
    private String userId = "";
    /**
     * Organization and role ids of that user; in the session branch of init they are replaced by
     * whatever lists the session holds, which may be null.
     */
    private List<Integer> orgs = new ArrayList<Integer>();
    private List<Integer> roles = new ArrayList<Integer>();
    /**
     * Set in both branches of init; getPriv passes it to Privilege.getAllPrivileges for directory
     * checks.
     */
    private UserInfo userInfo = null;

    /**
     * 用户是否存在于系统
     */
    private boolean userInSys = true;

    /**
     * 根据request初始化服务
     *
     * @param request
     * @param response
     */
    public ResAndFuncPrivilege(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
        // A missing or empty userId parameter makes init fall back to the logged-in user in the
        // session.
        String userId = request.getParameter("userId");
        init(request, response, userId);
    }

    /**
     * 根据request初始化服务 ----可以指定查询用户是谁
     *
     * @param request
     * @param response
     */
    public ResAndFuncPrivilege(HttpServletRequest request, HttpServletResponse response, String userID) {
        super(request, response);

        // Same as the request-based constructor, but the caller names the user; null or "" still
        // falls back to the session user.
        init(request, response, userID);
    }


    private void init(HttpServletRequest request, HttpServletResponse response, String userID) {
        // request must be set before anything else because getAttribute reads the session through
        // this.request and getGezPriv reads the menuID parameter from it.
        this.request = request;
        this.response = response;
        userId = userID;
        // Session user, used only when no user id was supplied; if it is absent in that case,
        // getUserId below throws NullPointerException.
        UserInfo userInfo = (UserInfo) getAttribute("sys_UserInfo");
        // An explicit id is checked against t_user; an SQLException during this lookup is
        // swallowed, leaving orgs and roles empty and userInSys true.
        if (userID != null && !"".equals(userID)) {
            DBAccess dba = new DBAccess();
            try {
                userId = userID;
                // Known user: build its UserInfo from the database and copy its organization and
                // role id arrays into the lists used for tree and privilege queries.
                if (isUserInsys(dba, userID)) {
                    UserInfo user = new UserInfo(userID, dba);
                    this.userInfo = user;
                    int[] orgsArray = user.getOrganizations();
                    int[] roleArray = user.getRoles();
                    for (int orgid : orgsArray) {
                        this.orgs.add(orgid);
                    }
                    for (int roleid : roleArray) {
                        this.roles.add(roleid);
                    }
                } else {
                    // Unknown user: every checkPrivByResId call will return false and the JSON
                    // variant reports an error message.
                    this.userInSys = false;
                    this.userInfo = new UserInfo(userId, "");
                }
            } catch (SQLException e) {
            } finally {
                if (dba != null) {
                    dba.close();
                }
            }
        } else {
            this.userInfo = userInfo;
            userId = userInfo.getUserId();
            // Session attributes are cast without checks, so they must hold lists of Integer if
            // present.
            this.orgs = (List<Integer>) getAttribute("sys_Orgs_For_Cached_Resource");
            this.roles = (List<Integer>) getAttribute("sys_Roles_For_Cached_Resource");
        }
        // Filter, menu caches and privMap are built last because getGezPriv needs userId, orgs and
        // roles already resolved.
        this.filter = new GezResourceFilter();
        initMenuAttr();
        initOperationMap();
    }

    /**
     * 用户是否存在于系统中
     *
     * @param dba
     * @param userId
     * @return
     * @throws SQLException
     */
    private boolean isUserInsys(DBAccess dba, String userId) throws SQLException {
        // Parameterized lookup; existence is all that matters, so only the first row is tested.
        String sql = "select user_Id from t_user where user_Id=?";
        List params = new ArrayList();
        params.add(userId);
        ResultSet rs = null;
        try {
            rs = dba.executeQuery(sql, params);
            if (rs.next()) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            // A failing query is printed and counts as "not in system"; only a failure while
            // closing the result set reaches the caller.
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return false;
    }

    private void initMenuAttr() {
        String path = "mis2/gezConfigManager/menuFlat.xml";
        String safepath = "mis2/gezConfigManager/menuFlatSafe.xml";
        try {
            // Each static cache is reloaded only while null or empty, so after the first
            // successful read every instance shares the same objects.
            if (menuJsonArray == null || menuJsonArray.length() == 0) {
                menuJsonArray = readXmlFendavikConfig(path);
            }
            if (safeMap == null || safeMap.size() == 0) {
                safeMap = readXmlFendavikSafeConfig(safepath);
            }
            // Recomputed for every instance because it depends on this user and on the request's
            // menuID; skipped if either XML read throws.
            privMap = getGezPriv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Labels used by addJsonAttrForResNode to turn the comma-separated operation codes into
     * readable privStr text.
     */
    private void initOperationMap() {
        // 修改
        OperationMap.put("2", "修改");
        // 查看
        OperationMap.put("3", "查看");
        // 转移
        OperationMap.put("4", "转移");
        // 删除
        OperationMap.put("5", "删除");
        // 重命名
        OperationMap.put("6", "重命名");
        // 另存为
        OperationMap.put("7", "另存为");
        // 展现设置
        OperationMap.put("8", "展现设置");
        // 授权
        OperationMap.put("9", "授权");
        // 推送
        OperationMap.put("10", "推送");
        // 收藏
        OperationMap.put("11", "收藏");
        // 运行
        OperationMap.put("12", "运行");
        // 打印预览
        OperationMap.put("13", "打印预览");
        // 导出Excel
        OperationMap.put("14", "导出Excel");
        // 推送邮件
        OperationMap.put("15", "推送邮件");
        // 任务手动执行
        OperationMap.put("16", "任务手动执行");
        // 任务停止
        OperationMap.put("17", "任务停止");
        // 任务查看
        OperationMap.put("18", "任务查看");
    }

    private String getOperationStr(String priId) {
        // Unknown codes, including the empty string, map to "" rather than null so string
        // concatenation never yields "null".
        String operDesc = OperationMap.get(priId);
        if (operDesc == null) {
            operDesc = "";
        }
        return operDesc;
    }


    @Override
    protected JSONObject resourceNode2SimpleJSONObject(ResourceNode node) {
        // A null node yields an empty object instead of null, so callers can always put the result
        // into an array.
        JSONObject object = new JSONObject();
        if (node == null) {
            return object;
        }
        try {
            addJsonAttrForResNode(node, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void addJsonAttrForResNode(ResourceNode node, JSONObject object) throws JSONException {
        int type = node.getType();
        String typeName = TypeConfig.getTypeName(type);
        int resPriv = node.getPrivValue();
        // Comma-separated operation codes the service derives from the node type and its privilege
        // value; they are split here and later mapped to labels.
        String privValue = service.getOperationList(type, resPriv);//资源的操作
        String[] privOpers = privValue.split(",");//根据类型节点的资源的权限按照","划分各个权限类
        object.put("id", node.getId());//json中的id值
        // org.json drops a key whose value is null, so nullable strings fall back to "" to keep
        // every key present in the output.
        object.put("name", node.getName() == null ? "" : node.getName());
        object.put("type", type);
        object.put("typeDesc", typeName);
        object.put("order", node.getOrder());
        object.put("inherited", node.isInherited());
        object.put("privtype", node.getPrivtype());
        object.put("noPrivtype", node.isNoPrivtype());
        object.put("empty", node.isEmpty());
        object.put("url", node.getUrl() == null ? "" : node.getUrl());
        object.put("target", node.getTarget() == null ? "" : node.getTarget());
        object.put("appointId", node.getAppointId());
        object.put("openWith", node.getOpenWith());
        object.put("description", node.getDescription() == null ? "" : node.getDescription());
        object.put("creator", node.getCreator() == null ? "" : node.getCreator());
        object.put("createDate", node.getCreateDate() == null ? "" : node.getCreateDate());
        object.put("modifyDate", node.getModifyDate() == null ? "" : node.getModifyDate());
        object.put("modifyUser", node.getModifyUser() == null ? "" : node.getModifyUser());
        object.put("path", node.getPath() == null ? "" : node.getPath());
        object.put("isEncodePath", node.getIsEncodePath());
        object.put("hasArg", node.getHasArg());
        object.put("serverPath", node.getServerPath() == null ? "" : node.getServerPath());
        object.put("fatherId", node.getFatherId());
        object.put("showLeaf", node.getShowLeaf());
        object.put("privValue", resPriv);
        object.put("privStrValue", privValue);
        // Joins the labels with commas and trims the last one; for privValue "2,3" desc becomes
        // "修改,查看," then privStr "修改,查看", while an empty privValue splits to one "" code, gives ","
        // and ends as "".
        String desc = "";
        for (String prioper : privOpers) {
            desc += getOperationStr(prioper) + ",";
        }
        object.put("privStr", desc.length() != 0 ? desc.substring(0, desc.length() - 1) : "");
        object.put("gradePath", node.getGradePath()==null?"":node.getGradePath());
    }

    private ResourceNode getResourceNode(int nodeId, int display, List<Integer> types) {
        // Builds the node with this instance's user, organization and role ids, so init must have
        // resolved them first.
        ResourceNode node = new ResourceNode(nodeId, this.userId, this.orgs, this.roles, display, types);
        return node;
    }


    protected Object getAttribute(String attribute) {
        Object obj = null;
        // getSession() creates a session when none exists; with no request the result is null.
        if (request != null) {
            obj = request.getSession().getAttribute(attribute);
        }
        return obj;
    }

    /**
     * 获取权限内资源列表 , 获取权限集合，没有树层级
     *
     * @return
     */
    public String getAllResourcesWithOutLevel() {
        // Flat list of the resource tree under root 10000, without the nodes skipped by the
        // two-argument resourceNode2JSONObject.
        JSONArray jsonArray = new JSONArray();
        List types = new ArrayList();
        // parseInt still runs, so conf_showResource must be a valid integer even though the value
        // is then replaced by 1.
        int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource")); //显示树的开关
        display = 1;
        // Restricts the tree query to resource type 256, as the other tree queries here do.
        types.add(Integer.valueOf(256));// 只获取类型256的资源
        ResourceNode node = getResourceNode(10000, display, types);
        resourceNode2JSONObject(node, jsonArray);

        return jsonArray.toString();
    }

    /**
     * @return
     */
    public String[] getAllResourcesID() {
        // Same tree as getAllResourcesWithOutLevel, reduced to an array of id strings.
        JSONArray jsonArray = new JSONArray();
        List types = new ArrayList();
        int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource")); //显示树的开关
        display = 1;
        types.add(Integer.valueOf(256));// 只获取类型256的资源
        ResourceNode node = getResourceNode(10000, display, types);
        // The root itself is reduced to id, type and fatherId, but its children are emitted
        // through resourceNode2JSONObject as full objects; both carry an id.
        resourceIdJSONObject(node, jsonArray);
        String[] resIdArr = null;
        try {
            // Returns null rather than an empty array when no node qualifies; an exception partway
            // through leaves later slots null.
            if (jsonArray.length() > 0) {
                resIdArr = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    resIdArr[i] = json.getString("id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resIdArr;
    }


    public String getAllResources() {
        // Nested tree form: each node object carries a children array built recursively.
        List types = new ArrayList();
        int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource")); //显示树的开关
        display = 1;
        types.add(Integer.valueOf(256));// 只获取类型256的资源
        ResourceNode node = getResourceNode(10000, display, types);
        JSONObject js = resourceNode2JSONObject(node);
        return js.toString();
    }

    /**
     * Defaults to listing only menu items bound to a resource id.
     */
    public String getMenuItemWithOutLevel() {
        return getMenuItemWithOutLevel(true);
    }

    /**
     * 获取没有树层级的结构
     *
     * @param onlyRes 是否仅仅只返回带资源ID的
     * @return
     */
    public String getMenuItemWithOutLevel(boolean onlyRes) {
        // Flattens the two-level menu array into one array of items the user is allowed to see.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONArray menu = getGezItemsJson();
            for (int i = 0; i < menu.length(); i++) {
                JSONArray menuItem = menu.getJSONArray(i);
                for (int j = 0; j < menuItem.length(); j++) {
                    JSONObject item = menuItem.getJSONObject(j);
                    //只返回资源ID
                    if (onlyRes) {
                        // With onlyRes, items lacking a resID or having an empty one are skipped
                        // before the privilege test.
                        if (!item.has("resID") || item.getString("resID") == null || "".equals(item.getString("resID"))) {
                            continue;
                        }
                    }

                    // Only items whose isPriv flag is true are kept; getGezItemsJson sets that
                    // flag only on items with an empty col, so display-only items are dropped. The
                    // privStr set afterwards still appears in the output because the array holds
                    // the same object.
                    if (item.has("isPriv") && item.getBoolean("isPriv")) {
                        jsonArray.put(item);
                    }
                    //把所有的资源的操作设置为读取
                    item.put("privStr", "读取");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * 获取有权限的菜单ID
     *
     * @return
     */
    public String[] getAllMenuId() {
        // Ids of the menu items returned by getMenuItemWithOutLevel(true); null when none qualify
        // or parsing fails.
        String[] menuIdArr = null;
        try {
            JSONArray jsonArray = new JSONArray(getMenuItemWithOutLevel(true));
            if (jsonArray.length() > 0) {
                menuIdArr = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    menuIdArr[i] = json.getString("id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuIdArr;
    }

    public String getMenuItem() {
        // Whole menu structure as a JSON string, or "" if building it throws.
        String trn = "";
        try {
            trn = getGezItemsJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trn;
    }

    protected JSONObject resourceNode2JSONObject(ResourceNode node) {
        // Recursive: each node's simple attributes plus a children array, in the order
        // childrenResourceList returns them.
        JSONObject object = new JSONObject();
        if (node == null) {
            return object;
        }
        try {
            object = resourceNode2SimpleJSONObject(node);
            JSONArray children = new JSONArray();
            // A null child list still produces an empty children array.
            List childrenNodeList = node.childrenResourceList();
            if (childrenNodeList != null) {
                for (int i = 0; i < childrenNodeList.size(); i++) {
                    children.put(resourceNode2JSONObject((ResourceNode) childrenNodeList.get(i)));
                }
            }
            object.put("children", children);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private JSONObject resourceNode2JSONObject(ResourceNode node, JSONArray jsonArray) {
        // Pre-order walk that appends nodes to the shared jsonArray instead of nesting them; the
        // returned object is the node's own JSON.
        JSONObject nodeJson = new JSONObject();
        if (node == null) {
            return nodeJson;
        }
        try {
            // Nodes of type 256 and nodes whose fatherId is 0 are walked but not added, so only
            // their descendants appear; any exception stops this node's subtree and is only
            // printed.
            nodeJson = resourceNode2SimpleJSONObject(node);
            //过滤掉主题和类型节点
            if (!nodeJson.getString("type").equals("256") && !nodeJson.getString("fatherId").equals("0")) {
                jsonArray.put(nodeJson);
            }
            List childrenNodeList = node.childrenResourceList();
            if (childrenNodeList != null) {
                for (int i = 0; i < childrenNodeList.size(); i++) {
                    resourceNode2JSONObject((ResourceNode) childrenNodeList.get(i), jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nodeJson;
    }

    private JSONObject resourceIdJSONObject(ResourceNode node, JSONArray jsonArray) {
        // Variant used only for the root in getAllResourcesID; it builds a three-field object for
        // that node and delegates its children to the full-object walk.
        JSONObject nodeJson = new JSONObject();
        if (node == null) {
            return nodeJson;
        }
        try {
            //读取到id值跟type值
            nodeJson.put("id", node.getId());
            // getString is then used on numeric values, so the filter below compares their string
            // forms with "256" and "0".
            nodeJson.put("type", node.getType());
            nodeJson.put("fatherId", node.getFatherId());
            //过滤掉主题和类型节点
            if (!nodeJson.getString("type").equals("256") && !nodeJson.getString("fatherId").equals("0")) {
                jsonArray.put(nodeJson);
            }
            List childrenNodeList = node.childrenResourceList();
            if (childrenNodeList != null) {
                for (int i = 0; i < childrenNodeList.size(); i++) {
                    resourceNode2JSONObject((ResourceNode) childrenNodeList.get(i), jsonArray);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nodeJson;
    }


    /**
     * 根据resID 判断权限
     *
     * @param resId
     * @return
     */
    public boolean checkPrivByResId(String resId) {
        // Passes whichever identity parts are present to the filter; resId must be numeric or
        // parseInt throws.
        Map paramMap = new HashMap();
        //如果传入userID不为null则检查传入userID参数  否则
        if (userId != null && !userId.trim().equals("")) {
            paramMap.put("userId", userId);
        }
        if (orgs != null) {
            paramMap.put("orgIdList", orgs);
        }
        if (roles != null) {
            paramMap.put("roleIdList", roles);
        }
        // Users not found in t_user are denied without consulting the filter.
        if (userInSys) {
            return filter.checkPriVByResID(Integer.parseInt(resId), paramMap);
        } else {
            return false;
        }
    }

    /**
     * 根据resID 判断权限 返回JSON格式msg
     *
     * @param resId
     * @return
     */
    public String checkPrivByResIdForJSON(String resId) {
        // Produces for example {"result":true,"hasErr":false} for a known user, or result false,
        // hasErr true and an errmsg naming the user when the user is not in the system.
        JSONObject json = new JSONObject();
        try {
            Map paramMap = new HashMap();
            //如果传入userID不为null则检查传入userID参数  否则
            if (userId != null && !userId.trim().equals("")) {
                paramMap.put("userId", userId);
            }
            if (orgs != null) {
                paramMap.put("orgIdList", orgs);
            }
            if (roles != null) {
                paramMap.put("roleIdList", roles);
            }
            // The actual check is delegated to checkPrivByResId.
            if (userInSys) {
                json.put("result", this.checkPrivByResId(resId));
            } else {
                json.put("result", false);
                json.put("errmsg", "用户" + userId + "在系统中不存在!");
            }

            json.put("hasErr", !userInSys);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    private Map getGezPriv() {
        // Returns the map even when menu traversal fails, so privMap may be partly filled or
        // empty.
        DBAccess dba = null;
        Map rtnMap = new HashMap();
        try {
            dba = new DBAccess();
            // A missing or empty menuID starts from menu 0; a non-numeric one throws and is
            // printed, leaving the map empty.
            String menuID = request.getParameter("menuID");
            if (menuID == null || "".equals(menuID)) {
                menuID = "0";
            }
            // Only the grandchildren of the start menu are recorded, with the user's identity
            // passed to each lookup; children themselves are not added.
            List childrenMenu = MenuTreeViewUtils.childrenMenu(Integer.parseInt(menuID), this.userId, this.orgs, this.roles); //this.userId 用户ID
            if (childrenMenu != null) {
                for (Iterator iterator = childrenMenu.iterator(); iterator.hasNext(); ) {
                    ResourceNode node = (ResourceNode) iterator.next();
                    List<ResourceNode> grandChildMenu = MenuTreeViewUtils.childrenMenu(node.getId(), this.userId, this.orgs, this.roles);
                    if (grandChildMenu != null && grandChildMenu != null) {
                        for (ResourceNode grandNode : grandChildMenu) {
                            // Keys are boxed int ids, which is why getPriv looks them up with
                            // Integer.parseInt.
                            rtnMap.put(grandNode.getId(), grandNode.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dba != null) {
            dba.close();
        }
        return rtnMap;
    }

    private static JSONArray readXmlFendavikConfig(String path) throws Exception  {
        // Static so initMenuAttr can fill the static cache; load and parse errors, including a
        // missing fendavikItems element, propagate to initMenuAttr.
        Document doc = GezConfigUtil.loadXMLConfig(path);
        JSONArray jsonArr = new JSONArray();
        try {
            Element rootElement = doc.getRootElement();

            // Expected layout: root, then fendavikItems, then group elements, then item elements;
            // each group becomes one inner array.
            Element fendavikItems = rootElement.getChild("fendavikItems");//Excel大项
            List itemList = fendavikItems.getChildren();//Excel小项列表
            for(int i = 0 ; i <  itemList.size() ; i++){
                Element item = (Element) itemList.get(i);
                List bigItems = item.getChildren();
                JSONArray jsonBig = new JSONArray();
                for(int j = 0 ; j <  bigItems.size() ; j++){//Excel小项
                    Element bigitem = (Element) bigItems.get(j);
                    JSONObject jsonObj = new JSONObject ();
                    // Missing or empty attributes are stored as "" so later getString and get
                    // calls on these keys find a value; name and id are copied as-is and vanish
                    // when absent.
                    jsonObj.put("name", bigitem.getAttributeValue("name"));

                    String isDesp= bigitem.getAttributeValue("isDesp");
                    if(isDesp==null || "".equals(isDesp)){
                        jsonObj.put("isDesp","");
                    }else{
                        jsonObj.put("isDesp",isDesp);
                    }

                    String firstXML= bigitem.getAttributeValue("firstXML");
                    if(firstXML==null || "".equals(firstXML)){
                        jsonObj.put("firstXML","");
                    }else{
                        jsonObj.put("firstXML",firstXML);
                    }

                    String btnName= bigitem.getAttributeValue("btnName");
                    if(btnName==null || "".equals(btnName)){
                        jsonObj.put("btnName","");
                    }else{
                        jsonObj.put("btnName",btnName);
                    }

                    String dirName= bigitem.getAttributeValue("dirName");
                    if(dirName==null || "".equals(dirName)){
                        jsonObj.put("dirName","");
                    }else{
                        jsonObj.put("dirName",dirName);
                    }

                    String col= bigitem.getAttributeValue("col");
                    if(col==null || "".equals(col)){
                        jsonObj.put("col","");
                    }else{
                        jsonObj.put("col",col);
                    }

                    String parttenID= bigitem.getAttributeValue("parttenID");
                    if(parttenID==null || "".equals(parttenID)){
                        jsonObj.put("parttenID","");
                    }else{
                        jsonObj.put("parttenID",parttenID);
                    }

                    String params= bigitem.getAttributeValue("params");
                    if(params==null || "".equals(params)){
                        jsonObj.put("params","");
                    }else{
                        jsonObj.put("params",params);
                    }

                    String target= bigitem.getAttributeValue("target");
                    if(target==null || "".equals(target)){
                        jsonObj.put("target","");
                    }else{
                        jsonObj.put("target",target);
                    }

                    String swfFile= bigitem.getAttributeValue("swfFile");
                    if(swfFile==null || "".equals(swfFile)){
                        jsonObj.put("swfFile","");
                    }else{
                        jsonObj.put("swfFile",swfFile);
                    }

                    // The XML attribute licNum is stored under the key licNumber, which
                    // getGezItemsJson reads.
                    String licNumber= bigitem.getAttributeValue("licNum");
                    if(licNumber==null || "".equals(licNumber)){
                        jsonObj.put("licNumber","");
                    }else{
                        jsonObj.put("licNumber",licNumber);
                    }

                    String userFunc= bigitem.getAttributeValue("userFunc");
                    if(userFunc==null || "".equals(userFunc)){
                        jsonObj.put("userFunc","");
                    }else{
                        jsonObj.put("userFunc",userFunc);
                    }

                    String resID= bigitem.getAttributeValue("resID");
                    if(resID ==null || "".equals(resID)){
                        jsonObj.put("resID","");
                    }else{
                        jsonObj.put("resID",resID);
                    }

                    String resType= bigitem.getAttributeValue("type");
                    if(resType ==null || "".equals(resType)){
                        jsonObj.put("type","");
                    }else{
                        jsonObj.put("type",resType);
                    }

                    // The id links this entry to its safeMap entry of the same id.
                    jsonObj.put("id",bigitem.getAttributeValue("id"));
                    jsonBig.put(jsonObj);
                }
                jsonArr.put(jsonBig);
            }
        } catch (Exception e) {
          throw e;
        }

        return jsonArr;
    }


    @SuppressWarnings("rawtypes")
    private Map<String,JSONObject> readXmlFendavikSafeConfig(String path) throws Exception {
        // Same XML layout as the menu config, but flattened into one map keyed by each item's id
        // attribute; a repeated id keeps the last entry.
        Map<String,JSONObject> hashMap = new HashMap<String,JSONObject>();
        Document doc = GezConfigUtil.loadXMLConfig(path);
        try {
            Element rootElement = doc.getRootElement();

            Element fendavikItems = rootElement.getChild("fendavikItems");//Excel大项
            List itemList = fendavikItems.getChildren();//Excel小项列表
            for(int i = 0 ; i <  itemList.size() ; i++){
                Element item = (Element) itemList.get(i);
                List bigItems = item.getChildren();
                for(int j = 0 ; j <  bigItems.size() ; j++){//Excel小项
                    Element bigitem = (Element) bigItems.get(j);
                    JSONObject jsonObj = new JSONObject ();
                    // Absent attributes are left out of the object, since org.json does not store
                    // null values.
                    jsonObj.put("name", bigitem.getAttributeValue("name"));

                    String id= bigitem.getAttributeValue("id");

                    jsonObj.put("parttenID",bigitem.getAttributeValue("parttenID"));

                    jsonObj.put("notCheckparams",bigitem.getAttributeValue("notCheckparams"));

                    jsonObj.put("checkparams",bigitem.getAttributeValue("checkparams"));

                    jsonObj.put("target",bigitem.getAttributeValue("target"));

                    // Items without an id attribute are stored under a null key.
                    hashMap.put(id,jsonObj);
                }
            }
        } catch (Exception e) {
          throw e;
        }
        return hashMap;
    }

    private JSONArray getGezItemsJson() throws Exception {
        // Reads the static cache; if it never loaded, the loop below throws and an empty array is
        // returned.
        JSONArray jarr = menuJsonArray;
        // Directory id passed to getPriv for function items; the user id "user" gets a different
        // directory.
        String resID = "10000";
        if ("user".equals(this.userId)) {
            resID = "11951";
        }
        JSONArray jsonArr = new JSONArray();
        List types = new ArrayList();
        // Same parse-then-override of conf_showResource as in the other tree getters.
        int display = Integer.parseInt(ReadConfInfo.getPropery("conf_showResource")); //显示树的开关
        display = 1;
        types.add(Integer.valueOf(256));// 只获取类型256的资源
        try {
            int dicPriv = -1;
            try {
                // Rebuilds each group as a new array of output objects; an exception in any item
                // aborts the rest and returns only the groups already completed.
                for(int i = 0 ; i < jarr.length(); i++){
                    JSONArray jobjs = new JSONArray();
                    jobjs = jarr.getJSONArray(i);

                    JSONArray ja = new JSONArray();
                    for(int j = 0 ; j < jobjs.length(); j++){
                        JSONObject jo = new JSONObject();
                        jo = jobjs.getJSONObject(j);
                        JSONObject json = new JSONObject();
                        json.put("name",jo.get("name"));
                        json.put("id",jo.get("id"));
                        json.put("col",jo.get("col"));
                        // An empty col marks a resource or function item that needs a privilege
                        // decision; any other col marks a display entry that only copies layout
                        // attributes.
                        String col = (String)jo.get("col");
                        if(col==null || "".equals(col)){
                            /////////根据资源属性判定权限，显示在操作前面   对于资源---begin/////////
                            String licNumber= jo.getString("licNumber");
                            // Every such item must have an entry with the same id in safeMap,
                            // otherwise the lookup below throws and ends the build.
                            String userFunc= jo.getString("userFunc");
                            String res_ID = jo.getString("resID");
                            json.put("parttenID",safeMap.get(jo.getString("id")).get("parttenID"));
                            json.put("licNumber", licNumber);
                            json.put("resID",res_ID);
                            if(res_ID!=null && !"".equals(res_ID)){
                                // For items bound to a resource, the node's attributes are merged
                                // in and overwrite the config's id and name.
                                ResourceNode node = getResourceNode(Integer.parseInt(res_ID), display, types);
                                addJsonAttrForResNode(node, json);
                            }
                            json.put("userFunc",userFunc);

                            // This entry lives in the static safeMap, so the values written here
                            // are visible to every later instance.
                            JSONObject obj = safeMap.get(jo.getString("id"));
                            obj.put("licNumber", licNumber);
                            obj.put("userFunc", userFunc);
                            obj.put("resID", res_ID);
                            // Written after the node merge, so the config's type string replaces
                            // the node's numeric type.
                            json.put("type",jo.getString("type"));
                            // The item is judged from its resource id, its function name and the
                            // directory id chosen above.
                            boolean isPriv = this.getPriv(request,licNumber,userFunc,resID,res_ID);
                            json.put("isPriv",isPriv);
                            ////////////////////////for res /////end/////////
                        }else{
                            // Display entries get no isPriv flag, so getMenuItemWithOutLevel never
                            // returns them.
                            json.put("isDesp",jo.get("isDesp"));
                            json.put("firstXML",jo.get("firstXML"));
                            json.put("btnName",jo.get("btnName"));
                            json.put("dirName",jo.get("dirName"));
                            json.put("swfFile",jo.get("swfFile"));
                        }
                        ja.put(json);
                    }
                    jsonArr.put(ja);
                }
            } catch (Exception e) {
              throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArr;
    }

    @SuppressWarnings("unchecked")
    public boolean getPriv(HttpServletRequest request,String licNumber,String userFunc,String dirResID,String resID) throws SQLException{
        // Opened for every call and closed before returning; only the function branch uses it.
        DBAccess dba  = null;
        dba = new DBAccess();
        int dicPriv = -1;
        boolean isHasPri = false;
        // Resource item: allowed when privMap holds a non-empty name for that id, meaning it is
        // among the grandchildren found for this user.
        if (!"".equals(resID)) {// 对于资源
            isHasPri = privMap.get(Integer.parseInt(resID)) != null && !"".equals(privMap.get(Integer.parseInt(resID)))? true:false;
        }else if("".equals(resID) && !"".equals(userFunc)){//对于功能(非资源) 例如新建，编辑按钮
            // 按目录的权限值判断功能权限
            int dicId = Integer.parseInt(dirResID,10);
            // Function item: privileges on the directory decide; the directory id must be a
            // base-10 integer.
            dicPriv = Privilege.getAllPrivileges(userInfo, dicId, dba);
            // "new" needs bit 2: a value of 6 passes since 6 & 2 is 2, a value of 4 fails; any
            // userFunc other than "new" or "edit" stays denied.
            if("new".equals(userFunc)){
                if(dicPriv > 0 && (dicPriv & 2)==2 ){
                    isHasPri = true;
                }
            }else if("edit".equals(userFunc)){
                // "edit" needs a value above 4 with bit 4 set: 6 passes, while 4 fails the
                // greater-than test even though its bit is set.
                if(dicPriv > 4 && dicPriv> 0 && (dicPriv & 4)==4){
                    isHasPri = true;
                }
            }
        }else if("".equals(resID) && "".equals(userFunc)){// 既非资源也非功能，直接视为有权限
            // An item with neither a resource id nor a function is always shown as permitted.
            isHasPri = true;
        }
        if (dba != null) {
            dba.close();
        }
        return isHasPri;
    }

}
