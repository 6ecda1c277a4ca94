/*
 * Dispatches tree-search HTTP requests by their action parameter, either to the search helpers in
 * TreeSearchUtil or to the node move in MoveTreeNodeUtil, and prints each helper's JSON result
 * directly to the response.
 */
package com.ixrotor.common.treeSearch;

import com.fendavik.common.ModuleEntry;
import com.fendavik.exception.FendavikException;
import com.ixrotor.common.log.GEZLoggerManager;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 树搜索模块的功能入口
 * 
 */
public class TreeSearchModuleEntry extends ModuleEntry {
	/**
	 * @Description: URL请求入口处理方法，这里根据传来的参数调用相应的服务函数
	 * @param request
	 * @param response
	 */
	public void processRawRequest(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			response.setContentType("text/html");
			// The request encoding has to be set before getParameter is first called below;
			// otherwise the container may already have decoded parameters with its default
			// charset.
			request.setCharacterEncoding("UTF-8");
			response.setCharacterEncoding("UTF-8");
			PrintWriter out = response.getWriter();
			JSONObject resultJson = new JSONObject();
			JSONArray jsonArr = new JSONArray();
			// An unknown or missing action matches no branch, so the response body stays empty.
			String action = request.getParameter("action");
			try{
				//搜索资源
				if ("searchRes".equals(action)) {
					jsonArr = TreeSearchUtil.searchRes(request, response);
					out.print(jsonArr);
				}
				//搜索当前目录
				else if ("searchCurrDir".equals(action)) {
					jsonArr = TreeSearchUtil.searchCurrDir(request, response);
					out.print(jsonArr);
				}
				//搜索组织或人员
				else if ("searchOrgOrUser".equals(action)) {
					jsonArr = TreeSearchUtil.searchOrgOrUser(request);
					out.print(jsonArr);
				}
				//搜索角色
				else if ("searchRole".equals(action)) {
					jsonArr = TreeSearchUtil.searchRole(request);
					out.print(jsonArr);
				}
				//移动树节点
				else if ("moveTreeNode".equals(action)) {
					resultJson = MoveTreeNodeUtil.changeNodeOrder(request, response);
					out.print(resultJson);
				}
			}catch(Exception e){
				// A failure inside any handler becomes a printed JSON error message instead of
				// being thrown. Exceptions that are not FendavikException are wrapped under a
				// generic category.
				FendavikException ge ;
				if(e instanceof FendavikException)
				{
					ge = (FendavikException)e;
				}
				else
				{
					ge = new FendavikException("树搜索",GEZLoggerManager.LOGLEVEL_ERROR,"其他错误",e,"{\"id\":5}");
				}
				out.print(ge.getErrorMessageJson());
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
