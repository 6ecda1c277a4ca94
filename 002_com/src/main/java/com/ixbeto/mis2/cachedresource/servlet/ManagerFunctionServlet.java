/*
 * A single servlet endpoint for the management pages that routes each request by its "action"
 * parameter to static helper methods covering organizations, roles, users, resource access types,
 * system parameters, menus and demo-center items. Most handlers fill one shared JSONObject. The
 * servlet then adds six configuration properties and resValue 0, and prints the object as the
 * response body. A few tree actions print a ready-made string and return early, and the user-photo
 * action never opens the writer. Any exception turns into resValue 1 plus errorInfo. init runs
 * once before requests and chooses a menu XML file and a reader for it from the provider logo.
 */
package com.ixbeto.mis2.cachedresource.servlet;

import com.ixbeto.mis2.paramsUtils.DemoCenterConfigUtil;
import com.ixbeto.mis2.paramsUtils.MenuFlatUtil;
import com.ixbeto.mis2.paramsUtils.OrgsParamsUtil;
import com.ixbeto.mis2.paramsUtils.RoleParamsUtil;
import com.ixbeto.mis2.paramsUtils.SourceAccessParamsUtil;
import com.ixbeto.mis2.paramsUtils.SysConfigParamsUtil;
import com.ixbeto.mis2.paramsUtils.UserParamsUtil;
import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixbeto.report4.model.engine.ExtCellSet;
import com.ixrotor.common.log.Logger;
import com.ixrotor.utils.FendavikConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET and POST share one dispatcher, so the same actions and parameters work with either method.
 */
public class ManagerFunctionServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each action value is matched against the action parameter with case-sensitive equals in the
	 * if-else chain of doPost, and the first match wins. A new action needs both a constant here
	 * and a branch there, or it falls through and returns only the common fields.
	 */
	public static final String ACTION_ORGNAME = "orgName";
	public static final String ACTION_LOAD_TREE = "loadTree";
	public static final String ACTION_GET_ROLE_CODE = "getRoleCode";
	public static final String ACTION_UPPERORGTREE = "getUpperOrgTree";
	public static final String ACTION_GETORGINFO = "getOrgInfos";
	public static final String ACTION_MODIFYORG = "modifyOrg";
	public static final String ACTION_DOMODIFYORG = "doModifyOrg";
	public static final String ACTION_CHECKORGID = "checkOrgID";
	public static final String ACTION_ADD_ORG = "addOrg";
	public static final String ACTION_ORGTREE = "orgTree";
	public static final String ACTION_UPDATE_ROLE_INFO = "updateRoleInfo";
	public static final String ACTION_IF_USER = "ifUser";
	public static final String ACTION_MOVE_ROLE_TREE = "moveRoleTree";
	public static final String ACTION_ADD_USER_TREE = "addUserTree";
	public static final String ACTION_ROLE_FUNC_PRIV = "roleFuncPriv";
	public static final String ACTION_PERSONALMANAGE = "personalmanage";
	public static final String ACTION_CONFIRMJSON = "confirmJson";
	public static final String DO_EDIT_PERSONAL = "doEditPersonal";
	public static final String ACTION_USERINFO = "userInfo";
	public static final String ACTION_MODIFYUSER = "modifyUser";
	public static final String ACTION_ADDUSER = "addUser";
	public static final String ACTION_DOADDUSER = "doAddUser";
	public static final String ACTION_CHOOSEORG = "chooseOrg";
	public static final String ACTION_CHOOSEROLE = "chooseRole";
	public static final String ACTION_PERSONALINFO = "personalInfo1";
	public static final String ACTION_ORGPRIV = "orgPriv";
	public static final String ACTION_GETORGDIC = "getOrgDic";
	public static final String ACTION_DELETEORG = "deleteOrg";
	public static final String ACTION_GETMOVEORGTREE = "getMoveOrgTree";
	public static final String ACTION_DOMOVEORG = "doMoveOrg";
	public static final String ACTION_GETCURRROLE = "getCurrRole";
	public static final String ACTION_SETCURRROLE = "setCurrRole";
	public static final String ACTION_DEL_ROLE = "delRole";
	public static final String ACTION_REMOVE_USER = "removeUser";
	public static final String ACTION_UPDATE_INFO = "updateInfo";
	public static final String ACTION_ADD_ROLE = "addRole";
	public static final String ACTION_REMOVE_ROLE = "removeRole";
	public static final String ACTION_SET_FUN_PRIV = "setFunPriv";
	public static final String ACTION_ADD_USER_ROLE = "addUserRole";
	public static final String ACTION_GETRESTREE = "resTree";
	public static final String ACTION_USERFUNCPRIV = "userFuncPriv";
	public static final String ACTION_GETUSERRES = "getUserRes";
	public static final String ACTION_SETROLE = "setRole";
	public static final String ACTION_GETPRIVTYPE = "getPrivType";
	public static final String ACTION_GETROLEPRIVTYPE = "getRolePrivType";
	public static final String ACTION_GETUSERPRIVTYPE = "getUserPrivType";
	public static final String ACTION_GETPARAM = "getParam";
	public static final String ACTION_RESINTAB = "resInTab";
	public static final String ACTION_ALERTSYSNO = "alertSysno";
	public static final String ACTION_GETSYSNO = "getSysno";
	public static final String ACTION_UPDATEPARAM = "updateParam";
	public static final String ACTION_PRIVTYPE = "privType"; 
	public static final String ACTION_SEARCHDIC = "searchDic";
	public static final String ACTION_RESMANAGERTREE = "resmanagerTree";
	public static final String ACTION_MENUPANELTOP = "menuPanelTop";
	public static final String ACTION_ADD_MAINMENU_GETFORM = "add_mainMenu_getForm";
	public static final String ACTION_ADD_MAINMENU = "add_mainMenu";
	public static final String ACTION_ADDSUBMENU = "addSubMenu";
	public static final String ACTION_MODIFYMAINMENU = "modifyMainMenu";
	public static final String ACTION_MODIFYMAINMENUFORM = "modifyMainMenuForm";
	public static final String ACTION_MODIFYSUBMENU = "modifySubMenu";
	public static final String ACTION_MODIFYSUBMENUFORM = "modifySubMenuForm";
	/**
	 * Private action names are only ever compared inside doPost. SAFE_ENTRY and QUIEE_SAFE_ENTRY
	 * are also checked in the error path to decide whether the login-timeout script is printed.
	 */
	private static final String ACTION_GET_DEMO_ITEMS = "getDemoItems";
	private static final String ACTION_GET_DOC_ITEMS = "getDocItems";
	private static final String ACTION_GET_TAG_ITEMS = "getTagItems";
	private static final String ACTION_GET_RES_TREE = "getResTree";
	private static final String ACTION_GET_FUNC_MARK = "getFuncMark";
	private static final String ACTION_GET_GEZ_ITEMS = "getGezItems";
	private static final String ACTION_GET_QUI_ITEMS = "getQuiItems";
	private static final String ACTION_GET_RQ_ITEMS ="getRQItems";
	private static final String ACTION_GET_DOC_HELP = "getDocHelp";
	private static final String ACTION_GET_GEZPRIV="getGezPriv";
	private static final String SAFE_ENTRY = "safeEntry";
	private static final String QUIEE_SAFE_ENTRY = "quieeSafeEntry";
	private static final String RQ_SAFE_ENTRY = "rqSafeEntry";
	private static final String GS_SAFE_ENTRY = "gsSafeEntry";
	private static final String GET_RESID = "getResId";
	private static final String GET_RESNAME = "getRes_name";
	private static final String GET_DBDNAME = "getDBD_name";
	private static final String GET_COMPNAME = "getComp_name";
	private static final String ACTION_GET_REPORT_NAME = "getReport_name";
	private static final String ACTION_SAVE_DATAMANAGERCONFIG = "dataManagerConfigSave";
	
	/**
	 * These are instance constants rather than static ones, but equals compares only the text, so
	 * dispatch works the same.
	 */
	private final String GET_ROOTPATH = "get_rootPath";
	private final String GET_ROOTSPATH = "get_rootsPath";
	
	/**
	 * For this action doPost never calls getWriter. That leaves the helper free to use the
	 * response's output stream, which the servlet API forbids once getWriter has been called.
	 */
	private final String GET_USER_PHOTO = "getUserPhoto";
	

	
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Delegating keeps one code path, so query-string parameters on a GET reach the same
		// helpers as form fields on a POST.
		doPost(req,resp);
	}
	
	
	
	/**
	 * The export privilege actions are dispatched near the end of the chain and return through the
	 * common JSON path.
	 */
	public static final String  ACTION_GETORGEXPORTPRIVTYPE = "getOrgExportPrivType";
	public static final String ACTION_GETROLEEXPORTPRIVTYPE = "getRoleExportPrivType";
	public static final String ACTION_GETUSEREXPORTPRIVTYPE = "getUserExportPrivType";


	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// The body is JSON text labelled text/html. The request encoding must be set before the
		// first getParameter call, otherwise parameters are already decoded with the container
		// default; that is why it comes before reading action.
		resp.setContentType("text/html");
		req.setCharacterEncoding("UTF-8");
		resp.setCharacterEncoding("UTF-8");
		
		String resultString = null;
		// Shared accumulator: helpers put their keys here, and afterwards the servlet adds the
		// configuration keys and resValue on top of them.
		JSONObject resultJson = new JSONObject();
		String action = req.getParameter("action");
		PrintWriter out = null ;
		// Out stays null only for the photo action. The catch block relies on that to skip writing
		// anything.
		if(!GET_USER_PHOTO.equals(action))
		out = resp.getWriter();
        
		// A return inside this try skips the common fields and the final print, flush and close.
		// Branches that return must therefore write their own output first.
		try{
       //组织机构模块
       if(ACTION_ORGNAME.equals(action)){
    	   
    	   // Helpers that receive resp as well as resultJson may also write to or set headers on
    	   // the response before the JSON is printed.
    	   OrgsParamsUtil.getOrgName(req,resp,resultJson);
    	   
       }else if(ACTION_LOAD_TREE.equals(action)){
    	   
    	   RoleParamsUtil.getTreeData(req, resultJson);
    	   
       }else if(ACTION_GET_ROLE_CODE.equals(action)){
    	
    	RoleParamsUtil.getRoleCode(req, resultJson);
    	   
       }else if(ACTION_UPPERORGTREE.equals(action)){
    	   
    	  // The string comes back already formatted and is sent as-is. It carries no conf_*
    	  // properties and no resValue, unlike the JSON branches.
    	  resultString = OrgsParamsUtil.getUpperOrgTree(req);
    	  out.print(resultString);
    	  return;
    	  
       }else if(ACTION_GETORGINFO.equals(action)){
    	   
    	   OrgsParamsUtil.getOrgInfo(req, resp, resultJson);
    	   
       }else if(ACTION_MODIFYORG.equals(action)){
    	   OrgsParamsUtil.getModifyOrgInfo(req, resultJson);
    	   
       }else if(ACTION_DOMODIFYORG.equals(action)){
    	   OrgsParamsUtil.doModifyOrg(req,resp, resultJson);
    	   
       }else if(ACTION_CHECKORGID.equals(action)){
    	   OrgsParamsUtil.checkOrgID(req, resultJson);
    	   
       }else if(ACTION_ADD_ORG.equals(action)){
    	   //添加主组织信息
    	   OrgsParamsUtil.addOrg(req, resp, resultJson);
    	   
       }else if(ACTION_ORGTREE.equals(action)){
    	   //获取主组织
    	  resultString = OrgsParamsUtil.getOrgTree(req);
   		  out.print(resultString);
   		  return;
    	   
       }else if(ACTION_UPDATE_ROLE_INFO.equals(action)){
    	   
    	   RoleParamsUtil.updateRoleInfo(req,resultJson);
    	   
       }else if(ACTION_IF_USER.equals(action)){
    	   
          // No result object is passed, so unless the helper writes to resp itself, the body holds
          // only the conf_* keys and resValue.
          RoleParamsUtil.ifUser(req,resp);
    	   
       }else if(ACTION_MOVE_ROLE_TREE.equals(action)){
    	   
          RoleParamsUtil.moveRroleTree(req,resultJson);
    	   
       }else if(ACTION_ADD_USER_TREE.equals(action)){
    	   
    	   RoleParamsUtil.addUserTree(req,resp,resultJson);
    	   
       }else if(ACTION_ROLE_FUNC_PRIV.equals(action)){
    	   
          RoleParamsUtil.roleFuncPriv(req,resultJson);
    	   
       }else if(ACTION_PERSONALMANAGE.equals(action)){
    	   //个人管理列表
    	   SysConfigParamsUtil.getPersonalManager(req, resp, resultJson);
    	   
       }else if(ACTION_CONFIRMJSON.equals(action)){
    	   //判断是否编辑对于编辑和修改删除的时候判断是否选中
    	   SysConfigParamsUtil.getConfirmJson(req, resp, resultJson);
    	   
       }else if(DO_EDIT_PERSONAL.equals(action)){
    	SysConfigParamsUtil.doEditPersonalJson(req,resp,resultJson);

       }else if(ACTION_USERINFO.equals(action)){
    	   //获取用户信息的json
    	   UserParamsUtil.getUserInfo(req, resp, resultJson);
    	   
       }else if(ACTION_ADDUSER.equals(action)){
    	  //新增用户
    	   UserParamsUtil.getAddUser(req, resultJson);
    	   
       }else if(ACTION_DOADDUSER.equals(action)){
    	   
    	   UserParamsUtil.doAddUser(req, resultJson);
    	   
       }else if(ACTION_MODIFYUSER.equals(action)){
    	   
    	   UserParamsUtil.modifyUserInfo(req, resultJson);
    	   
       }else if(ACTION_CHOOSEORG.equals(action)){
    	   
    	   UserParamsUtil.getChooseOrg(req, resultJson);
    	   
       }else if(ACTION_CHOOSEROLE.equals(action)){
    	   
    	   UserParamsUtil.getChooseRole(req, resultJson);
    	   
       }else if(ACTION_PERSONALINFO.equals(action)){
    	   
    	   UserParamsUtil.getPersonalInfo1(req, resp, resultJson);
    	   
       }else if(ACTION_ORGPRIV.equals(action)){
    	   //权限管理
    	   OrgsParamsUtil.orgPriv(req, resp, resultJson);
    	   
       }else if(ACTION_DELETEORG.equals(action)){
    	   //删除组织
    	   OrgsParamsUtil.deleteOrg(req, resultJson);
    	   
       }else if(ACTION_GETORGDIC.equals(action)){
    	   //查询组织字典json
    	   OrgsParamsUtil.getOrgDic(req, resultJson);
    	   
       }else if(ACTION_GETMOVEORGTREE.equals(action)){
    	   //移动组织树
    	   resultString =  OrgsParamsUtil.getMoveOrgTree(req);
    	   // Same early-return pattern as the other tree actions: the raw string replaces the JSON
    	   // envelope.
    	   out.print(resultString);
     	   return;
       }else if(ACTION_DOMOVEORG.equals(action)){
    	   //实施移动的记录
    	   OrgsParamsUtil.doMoveOrg(req);
    	   
       }else if(ACTION_GETCURRROLE.equals(action)){
    	   //获取组织机构 角色
    	   OrgsParamsUtil.getCurrRole(req, resp, resultJson);
    	   
       }else if(ACTION_SETCURRROLE.equals(action)){
    	   //左边树点击获取角色信息
    	   OrgsParamsUtil.setCurrRole(req,resultJson);
    	   
       }else if(ACTION_DEL_ROLE.equals(action)){

    	  RoleParamsUtil.delRole(req,resultJson);
    	   
       }else if(ACTION_REMOVE_USER.equals(action)){
    	   //删除用户
    	   RoleParamsUtil.removeUser(req,resp,resultJson);
    	   
       }else if(ACTION_UPDATE_INFO.equals(action)){
    	   //更新角色名称和编码
    	   RoleParamsUtil.updateRole(req,resp,resultJson);
    	   
       }else if(ACTION_ADD_ROLE.equals(action)){
    	   //新建角色
    	   RoleParamsUtil.addRole(req,resp,resultJson);
    	   
       }else if(ACTION_REMOVE_ROLE.equals(action)){
    	   //删除角色
    	   RoleParamsUtil.removeRole(req,resp,resultJson);
    	   
       }else if(ACTION_SET_FUN_PRIV.equals(action)){
    	   //给角色赋功能权限
    	   RoleParamsUtil.setFunPriv(req,resultJson);
    	   
       }else if(ACTION_ADD_USER_ROLE.equals(action)){
    	   //添加用户后调用这个方法进行赋权限
    	   RoleParamsUtil.addUserRole(req,resp,resultJson);
    	   
       }else if(ACTION_USERFUNCPRIV.equals(action)){
    	   //修改用户功能权限

    	   UserParamsUtil.userFuncPriv(req,resp,resultJson);
    	   
       }else if(ACTION_GETUSERRES.equals(action)){
    	   //获取用户权限
    	   UserParamsUtil.getUserRes(req, resp, resultJson);
    	   
       }else if(ACTION_SETROLE.equals(action)){
    	   //分配角色
    	   OrgsParamsUtil.setRole(req,resp,resultJson);
    	   
       }else if(ACTION_GETPRIVTYPE.equals(action)){
    	   //获取访问权限
    	   SourceAccessParamsUtil.getPrivType(req,resp,resultJson);
    	   
       }else if(ACTION_GETROLEPRIVTYPE.equals(action)){
    	   
    	   SourceAccessParamsUtil.getRolePrivType(req, resp, resultJson);
    	   
       }else if(ACTION_GETUSERPRIVTYPE.equals(action)){
    	   //添加用户后调用赋值用户的指定资源
    	   SourceAccessParamsUtil.getUserPrivType(req, resp, resultJson);
    	   
       }else if(ACTION_GETRESTREE.equals(action)){
    	   
    	   // A missing id or type parameter makes trim throw NullPointerException. The catch then
    	   // sets resValue 1, and errorInfo usually ends up absent, because such an exception's
    	   // message is normally null and org.json's put drops a key whose value is null.
    	   String rod = 	req.getParameter("id").trim();
    	   String type = 	req.getParameter("type").trim();
    	   // Whatever getName returns for the trimmed id and type is stored under resTree.
    	   resultJson.put("resTree", SourceAccessParamsUtil.getName(rod,type));
    	   
       }else if(ACTION_GETPARAM.equals(action)){
    	   //查询系统配置参数
    	   SysConfigParamsUtil.getParam(req,resp,resultJson);
    	   
       }else if(ACTION_ALERTSYSNO.equals(action)){
    	   
    	   //修改系统编码
    	   SysConfigParamsUtil.alertSysno(req, resp, resultJson);
    	   
       }else if(ACTION_GETSYSNO.equals(action)){
    	   //获得系统编码
    	   SysConfigParamsUtil.getSysno(req, resp, resultJson);
    	   
       }else if(ACTION_RESINTAB.equals(action)){
    	   //查询某资源在资源表中是否有记录
    	   SysConfigParamsUtil.resInTab(req,resp,resultJson);
    	   
       }else if(ACTION_UPDATEPARAM.equals(action)){
     	   //更新参数信息
    	   SysConfigParamsUtil.updateParam(req,resp,resultJson);
    	   
       }else if(ACTION_PRIVTYPE.equals(action)){
    	  
    	   // Same rule as the resource tree branch: both roleID and resID must be present or the
    	   // request fails with resValue 1.
    	   String roleID = req.getParameter("roleID").trim();
    	   String resID = req.getParameter("resID").trim();
    	   // The answer for the role and resource pair goes under setRolePriv.
    	   resultJson.put("setRolePriv", SourceAccessParamsUtil.privType(roleID, resID));
    	   
       }else if(ACTION_SEARCHDIC.equals(action)){
     	   
    	   OrgsParamsUtil.searchDic(req, resultJson);
    	   
       }else if(ACTION_RESMANAGERTREE.equals(action)){
     	   //左边资源树
    	   SysConfigParamsUtil.getResTreeData(req, resp, resultJson);
    	   
       }else if(ACTION_MENUPANELTOP.equals(action)){
     	   //菜单管理左边树
    	   SysConfigParamsUtil.getPanelTopData(req, resp, resultJson);
    	   
       }else if(ACTION_ADD_MAINMENU_GETFORM.equals(action)){
     	   //新增主菜单表单
    	   SysConfigParamsUtil.getMainMenuFormData(req, resp, resultJson);
    	   
       }else if(ACTION_ADD_MAINMENU.equals(action)){
     	   //新增主菜单
    	   SysConfigParamsUtil.getMainMenuData(req, resp, resultJson);
    	   
       }else if(ACTION_ADDSUBMENU.equals(action)){
    	   //增加子菜单
    	   SysConfigParamsUtil.getSubMenuData(req, resp, resultJson);
    	   
       }else if(ACTION_MODIFYMAINMENU.equals(action)){
    	   
    	   SysConfigParamsUtil.getModifyMenuData(req, resp, resultJson);
    	   
       }else if(ACTION_MODIFYSUBMENU.equals(action)){
    	   
    	   SysConfigParamsUtil.getModifySubData(req, resp, resultJson);
    	   
       }else if(ACTION_MODIFYSUBMENUFORM.equals(action)){
    	   
    	   SysConfigParamsUtil.getModifySubFormData(req, resp, resultJson);
    	   
       }else if(ACTION_MODIFYMAINMENUFORM.equals(action)){
    	   
    	   SysConfigParamsUtil.getModifyMainMenuFormData(req, resp, resultJson);
    	   
       }else if(ACTION_GET_DEMO_ITEMS.equals(action)){
    	   
       	// Unlike the tags, documents and help branches below, demo items receive the request and
       	// can filter by its parameters.
       	DemoCenterConfigUtil.getDemoItems(req,resultJson);
       }else if(ACTION_GET_TAG_ITEMS.equals(action)){
    	   
           DemoCenterConfigUtil.getTags(resultJson);
       }else if(ACTION_GET_DOC_ITEMS.equals(action)){
    	   
          	DemoCenterConfigUtil.getDocItems(resultJson);
       }else if(ACTION_GET_DOC_HELP.equals(action)){
    	   
           DemoCenterConfigUtil.getDocHelp(resultJson);
       }else if(ACTION_GET_RES_TREE.equals(action)){
    	   
       	// The resource tree is built without any request input, so every caller gets the same
       	// structure.
       	MenuFlatUtil.getResTree(resultJson);
       }else if(ACTION_GET_GEZ_ITEMS.equals(action)){
    	   
    	   MenuFlatUtil.getGezItems(req,resultJson);
       }else if(ACTION_GET_QUI_ITEMS.equals(action)){
    	   
    	   MenuFlatUtil.getQuiItems(req,resultJson);
       }else if(ACTION_GET_RQ_ITEMS.equals(action)){
    	   
    	   MenuFlatUtil.getRQItems(req,resultJson);
       }else if(ACTION_GET_GEZPRIV.equals(action)){
    	   
       }else if(SAFE_ENTRY.equals(action)){
    	   
    	   // If this entry call throws, the catch prints a script that alerts a login timeout and
    	   // sends the top window to the expire page.
    	   MenuFlatUtil.entry(req,resp,resultJson);
       }else if(QUIEE_SAFE_ENTRY.equals(action)){
    	   
    	   MenuFlatUtil.quieeEntry(req,resp,resultJson);
    	   
       }else if(RQ_SAFE_ENTRY.equals(action)){
    	   
    	   MenuFlatUtil.rqEntry(req,resp,resultJson);
    	   
       }else if(GS_SAFE_ENTRY.equals(action)){
    	   
    	   // This entry helper gets no result object. Unlike the other two safe entries, its
    	   // failures get no timeout script, only resValue 1.
    	   DemoCenterConfigUtil.entry(req,resp);
    	   
       }else if(GET_RESID.equals(action)){
    	   
    	   // GET_RESID and the default-name branches below all write their answer into resultJson,
    	   // and most of them read the request as well.
    	   MenuFlatUtil.getResId(resultJson);
    	   
       }else if(GET_RESNAME.equals(action)){
    	   //获取默认文件名
    	   MenuFlatUtil.getDefaultFileName(resultJson,req);
    	   
       }else if(GET_COMPNAME.equals(action)){
    	   
    	   
    	   MenuFlatUtil.getDefaultCompFileName(resultJson,req);
    	   
       }else if(GET_DBDNAME.equals(action)){
    	   
    	   
    	   MenuFlatUtil.getDefaultDbdFileName(resultJson,req);
    	   
       }else if(ACTION_GET_REPORT_NAME.equals(action)){
    	   
    	   
    	   DemoCenterConfigUtil.getReportDefalutName(resultJson,req);
    	   
       }else if(GET_ROOTPATH.equals(action)){
    	   
    	   
    	   MenuFlatUtil.getRootPath(resultJson,req);
    	   
       }else if(GET_ROOTSPATH.equals(action)){
    	   
    	   
    	   MenuFlatUtil.getRootsPath(resultJson,req);
       }else if(ACTION_SAVE_DATAMANAGERCONFIG.equals(action)){
    	   //保存数据管理根目录配置
    	   boolean operFlag = true;
    	   // The value is stored exactly as received, with no trim or null check, under the
    	   // datamanager_root key that init also reads.
    	   String datamanager_root=req.getParameter("datamanager_root");
    	   FendavikConfig dataManagerConfig = new FendavikConfig();
    	   dataManagerConfig.setConfig("datamanager_root", datamanager_root);
    	   
    	   // operFlag is true whenever setConfig returns normally. A failure skips this line,
    	   // reaches the catch and reports resValue 1 instead.
    	   resultJson.put("operFlag", operFlag);
    	   
       }else if(GET_USER_PHOTO.equals(action)){
    	   
    	   // The helper owns the whole response. Returning here keeps the null writer from being
    	   // used below.
    	   SysConfigParamsUtil.getUserPhoto(req, resp);
    	   return;
    	   
       }else if(ACTION_GETORGEXPORTPRIVTYPE.equals(action)){
    	   
    	   
    	   SourceAccessParamsUtil.getOrgExportPrivType(req, resp, resultJson);
    	   
       }else if(ACTION_GETROLEEXPORTPRIVTYPE.equals(action)){
    	   
    	   SourceAccessParamsUtil.getRoleExportPrivType(req, resp, resultJson);
    	   
    	   
       }else if(ACTION_GETUSEREXPORTPRIVTYPE.equals(action)){
    	   
    	   SourceAccessParamsUtil.getUserExportPrivType(req, resp, resultJson);
    	   
       }
        	
       // This runs after the handler, so any same-named key a helper set is overwritten by the
       // configuration value.
       getReadConfPropery(resultJson);
       
       // Written last, so resValue 0 means the chosen handler and the configuration lookup both
       // finished without throwing.
       resultJson.put("resValue", 0);
       
       }catch(Exception e){
    	   
    	   // A null writer means the photo action failed. Its helper may already have started the
    	   // response, so nothing more is written.
    	   e.printStackTrace();
    	   if(out == null) return;
    	   try {
			// The configuration keys are missing if the exception came from the handler, because
			// getReadConfPropery was never reached.
			resultJson.put("resValue", 1);
			resultJson.put("errorInfo", e.getMessage());
			if(QUIEE_SAFE_ENTRY.equals(action)||SAFE_ENTRY.equals(action)){
			                   out.print("<script>top.alert(\"登录超时\");"+
	"top.window.location=\""+req.getContextPath()+"/mis2/expire.jsp?path=http://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath()+"/mis2/homepage1.jsp\"</script>");
			}
    	    	   } catch (Exception e1) {
			// Failures while building the error result are only printed. Execution then falls
			// through to print whatever resultJson holds.
			e1.printStackTrace();
		}
       }
       
       // JSONObject's toString gives the compact JSON text. Flush and close happen only on this
       // path, not on the early-return branches.
       out.print(resultJson);

       out.flush();
       out.close();
	}
	
    /**
     * Runs once before the servlet takes requests. Every exception is caught and printed, so a
     * failed menu load still leaves the servlet in service.
     */
    @Override
    public void init(){
        
    	Logger.info("初始化数据管理配置...");
    	FendavikConfig gezConfig = null;
    	try{
    		gezConfig = new FendavikConfig();
    		// The datamanager_root key is fetched only when the current value is null or empty, so
    		// a value that is already set is kept.
    		if(gezConfig.getConfig("datamanager_root")==null||"".equals(gezConfig.getConfig("datamanager_root"))){
    			gezConfig.queryOneConfig("datamanager_root");
    		}
    		Logger.info("读取菜单配置文件...");		
			// A null provider logo makes trim throw. That skips all menu loading and ends in the
			// catch below.
			ExtCellSet esc = ExtCellSet.get();
			String productName = esc.getProviderLogo().trim();
			String path = "mis2/gezConfigManager/menuFlat.xml";
			String customPath = "mis2/custom/customMenuFlat.xml";
			// If getRealPath returns null, the name starts with "null" and the file is not found,
			// so the default menu path is kept. The path is simply appended, so a separator must
			// already end the real path for the check to hit the intended file.
			File customMenuXml = new File(getServletContext().getRealPath("/")+customPath);
			if(customMenuXml.exists()){
				path = customPath;
			}
			// The checks are case-insensitive substring tests in a fixed order. A logo containing
			// both "quiee" and "ixbeto" uses the Quiee reader, and a logo containing none of the
			// three names loads no menu file.
			if(productName.toLowerCase().indexOf("quiee")!=-1){
				MenuFlatUtil.readXmlQuieeConfig(path);
			}else if(productName.toLowerCase().indexOf("ixbeto")!=-1){
				MenuFlatUtil.readXmlRQConfig(path);
			}else if(productName.toLowerCase().indexOf("fendavik")!=-1){
				MenuFlatUtil.readXmlFendavikConfig(path);
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
   
   
    /**
     * Copies six properties from ReadConfInfo into the result under the same names. A property
     * whose lookup returns null leaves its key out, because org.json's put removes keys with null
     * values. It is public and static, so it can be called without a servlet instance.
     */
    public static void getReadConfPropery(JSONObject resultJson) throws JSONException{
    	
    	resultJson.put("conf_org", ReadConfInfo.getPropery("conf_org"));
    	resultJson.put("conf_role", ReadConfInfo.getPropery("conf_role"));
    	resultJson.put("conf_tab",ReadConfInfo.getPropery("conf_tab"));
    	resultJson.put("conf_resUseTab",ReadConfInfo.getPropery("conf_resUseTab"));
    	resultJson.put("conf_isgov",ReadConfInfo.getPropery("conf_isgov"));
    	resultJson.put("conf_rootorg", ReadConfInfo.getPropery("conf_rootorg"));
    }
}
