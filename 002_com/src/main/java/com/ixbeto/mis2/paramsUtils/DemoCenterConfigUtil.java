/*
 * Serves the demo center's data as JSON: paged demo cards, the tag list, the document list and the
 * help list, plus a report entry point that rewrites request parameters before opening a module.
 * Most lists come from DemoCenterConfig.xml. Its location is the "filePath" value in
 * mis2/custom/config.json followed by that file name, and it is fetched through a URL. The
 * document list comes from gettingStart.xml through GezConfigUtil. Each list is parsed into a
 * static JSONArray on the first request and reused on later calls, and public methods write their
 * result into a JSONObject the caller supplies.
 */
package com.ixbeto.mis2.paramsUtils;

import com.fendavik.config.utils.GezConfigUtil;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.security.entry.ModuleEntry;
import com.ixrotor.utils.CustomReportUtils;
import com.ixrotor.utils.FunctionUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class DemoCenterConfigUtil {
	
	/**
	 * Holds every licensed demo item from the demoItems element, in file order. getViewItems fills
	 * it on its first call, and nothing in this class clears it, so later edits to the XML are not
	 * seen.
	 */
	private static JSONArray allItesm = null;
	/**
	 * Holds the gettingStart.xml document list, set on the first getDocItems call.
	 */
	private static JSONArray docItems = null;
	/**
	 * Holds the demoTagItems list, set on the first getTags call.
	 */
	private static JSONArray tagItems = null;
	/**
	 * Holds the help list from DemoCenterConfig.xml, set on the first getDocHelp call.
	 */
	private static JSONArray docHelps = null;
	
	/**
	 * Prints the first page of items for one tag to standard output.
	 */
	public static void main(String[] args) {
		try {
			JSONObject jsonObj = new JSONObject();
			System.out.println(getViewItems(0,"统计图"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the page number "num" and a Base64-encoded "tagName" from the request. A missing num
	 * means page 0, and a non-numeric one makes parseInt throw. The page is stored under
	 * "itemDatas".
	 */
	public static void getDemoItems(HttpServletRequest request,JSONObject jsonObj) throws Exception{
		String numStr = request.getParameter("num");//首页数字
		String name = Base64Util.Base64Decode(request.getParameter("tagName"));//标签名称
		int num = 0;
		if(numStr != null){
			num = Integer.parseInt(numStr);
		}
		jsonObj.put("itemDatas", getViewItems(num,name));
	}
	/**
	 * Only the first call turns the loaded document into docItems; later calls hand back the
	 * cached array.
	 */
	public static void getDocItems(JSONObject jsonObj) throws Exception{
		Document doc = GezConfigUtil.loadXMLConfig("mis2/gezConfigManager/gettingStart.xml");
		if(docItems == null){
			docItems = getDocItemsJson(doc);
		}
		jsonObj.put("docItems", docItems);
	}
	/**
	 * The help list is built from the same remote file as the demo items, but only on the first
	 * call; later calls reuse docHelps.
	 */
	public static void getDocHelp(JSONObject jsonObj) throws Exception{
		JSONObject json = new JSONObject(GezConfigUtil.loadTextConfig("mis2/custom/config.json"));
		String filepath = (String)json.get("filePath")+"DemoCenterConfig.xml";
		if(docHelps == null){
			docHelps = getDocHelpsJson(filepath);
		}
		jsonObj.put("docHelps", docHelps);
	}
	/**
	 * Returns one page of at most nine items, each given a "col" of 0 to 2 for a three-column
	 * grid. When name is empty the whole cached list is paged; otherwise only items whose tagName
	 * matches exactly are paged.
	 */
	private static JSONArray getViewItems(int num,String name) throws Exception{//获取首页样例
		JSONObject json = new JSONObject(GezConfigUtil.loadTextConfig("mis2/custom/config.json"));
		JSONArray jsonArr = new JSONArray();
		JSONArray tagJson = new JSONArray();
		if(allItesm == null){
			allItesm = readXmlConfig((String)json.get("filePath")+"DemoCenterConfig.xml");
		}
		if(name != null && !"".equals(name)){
			tagJson = getTagJson(name);
		}else{
			tagJson = allItesm;
		}
		// Page 0 takes indices 0 to 8, and page n takes n*9 up to (n+1)*9-1, cut off at the list
		// length. For example, with 20 items, num=2 gives indices 18 and 19 and num=3 gives an
		// empty array.
		if(num == 0){
			if(tagJson.length() > 9){
				for(int i=0;i<9;i++){
					JSONObject jsonObjOne = tagJson.getJSONObject(i);
					setColNum(i,jsonObjOne);
					jsonArr.put(jsonObjOne);
				}
			}else{
				for(int i=0;i<tagJson.length();i++){
					JSONObject jsonObjOne = tagJson.getJSONObject(i);
					setColNum(i,jsonObjOne);
					jsonArr.put(jsonObjOne);
				}
			}
		}else{
			// A list of exactly (num+1)*9 items goes to the else branch, which yields the same
			// nine indices.
			if(tagJson.length() > (num+1)*9){
				for(int i=num*9;i<(num+1)*9;i++){
					JSONObject jsonObjOne = tagJson.getJSONObject(i);
					// The absolute index is passed, which gives the same column as the position on
					// the page because nine divides by three; index 9 gets col 0, as index 0 does.
					setColNum(i,jsonObjOne);
					jsonArr.put(jsonObjOne);
				}
			}else{
				for(int i=num*9;i<tagJson.length();i++){
					JSONObject jsonObjOne = tagJson.getJSONObject(i);
					setColNum(i,jsonObjOne);
					jsonArr.put(jsonObjOne);
				}
			}
		}
		return jsonArr;
	}
	
	/**
	 * Decodes the file as UTF-8 and joins its lines with no separator, so "a", newline, "b"
	 * becomes "ab". Closing the BufferedReader also closes the reader and stream it wraps.
	 */
	public static String getFileContent(String sourceUrl) throws IOException{//读取文件内容
		StringBuffer fileContent = new StringBuffer();
		BufferedReader readFile = null;
		InputStreamReader inStrRead = null;
		try {
			inStrRead = new InputStreamReader(new FileInputStream(sourceUrl), "UTF-8");
			readFile = new BufferedReader(inStrRead);
			String line;
			while ((line = readFile.readLine()) != null) {
				fileContent.append(line);
			}
		} catch (IOException e) {
			throw e;
		} finally {

			if (readFile != null) {
				readFile.close();
			}
		}
		
		return fileContent.toString();
	}
	/**
	 * Sets col to index mod 3: (num+1)%3 gives 1, 2, 0 for indices 0, 1, 2, which map to columns
	 * 0, 1, 2, and index 3 starts again at 0.
	 */
	private static void setColNum(int num,JSONObject jsonObj) throws Exception{
		int mo = (num+1)%3;
		if(mo == 1){
			jsonObj.put("col", 0);
		}
		if(mo == 2){
			jsonObj.put("col", 1);
		}
		if(mo == 0){
			jsonObj.put("col", 2);
		}
	}
	/**
	 * Filters the cached list, so allItesm must already be loaded; getViewItems loads it before
	 * calling here.
	 */
	private static JSONArray getTagJson(String tagName) throws Exception{//根据标签获取tagJson
		JSONArray tagJson = new JSONArray();
		for(int i=0;i<allItesm.length();i++){
			JSONObject col_obj = allItesm.getJSONObject(i);
			if(col_obj.getString("tagName").equals(tagName)){
				tagJson.put(col_obj);
			}
		}
		return tagJson;
	}
	/**
	 * Builds one JSON object per child of demoItems but keeps only the items whose license check
	 * passes.
	 */
	private static JSONArray readXmlConfig(String path) throws Exception{//读取配置文件
		Document doc = loadRemoteXMLConfig(path);
		JSONArray jsonArrAll = new JSONArray();
		try {
			Element rootElement = doc.getRootElement();
			Element demoItems = rootElement.getChild("demoItems");
			List<Element> itemList = demoItems.getChildren();
			for(int i=0;i<itemList.size();i++){
				Element item = itemList.get(i);
				JSONObject jsonObj = new JSONObject();
				String licNumber = item.getAttributeValue("licNum");
				boolean isAvailable = true;
				// A licNum of "-1", empty or absent means no license check. Any other value must
				// parse as an int and is narrowed to short before FunctionUtils.isAvailable is
				// asked.
				if (!"-1".equals(licNumber) && !"".equals(licNumber) && licNumber != null) {
					isAvailable = FunctionUtils.isAvailable((short) Integer.parseInt(licNumber));
				}
				
				String isGuide = item.getAttributeValue("isGuide");
				// Optional attributes are copied only when they are non-empty, so a missing key
				// means the attribute was absent or blank.
				if(isGuide != null && !"".equals(isGuide)){
					jsonObj.put("isGuide", isGuide);
				}
				String firstXML = item.getAttributeValue("firstXML");
				if(firstXML != null && !"".equals(firstXML)){
					jsonObj.put("firstXML", firstXML);
				}
				String btnName = item.getAttributeValue("btnName");
				if(btnName != null && !"".equals(btnName)){
					jsonObj.put("btnName", btnName);
				}
				String dirName = item.getAttributeValue("dirName");
				if(dirName != null && !"".equals(dirName)){
					jsonObj.put("dirName", dirName);
				}
				String swfFile = item.getAttributeValue("swfFile");
				if(swfFile != null && !"".equals(swfFile)){
					jsonObj.put("swfFile", swfFile);
				}
				jsonObj.put("isAvailable", isAvailable);
				if(isAvailable){
					jsonObj.put("title", item.getAttributeValue("title"));
					// disp is a comma-separated list turned into a JSON array, so "a,b" becomes
					// ["a","b"].
					String[] disps = item.getAttributeValue("disp").split(",");
					JSONArray dispArr = new JSONArray();
					for(int p=0;p<disps.length;p++){
						dispArr.put(disps[p]);
					}
					jsonObj.put("disp", dispArr);
					jsonObj.put("href", item.getAttributeValue("href"));
					jsonObj.put("licNum", item.getAttributeValue("licNum"));
					jsonObj.put("tagName", item.getAttributeValue("tagName"));
					// Image and logo paths are resolved against the config file's folder by
					// prefixing the part of path before "DemoCenterConfig.xml". For example,
					// "base/DemoCenterConfig.xml" with imgUrl "x.png" gives "base/x.png".
					jsonObj.put("imgUrl", path.split("DemoCenterConfig.xml")[0]+item.getAttributeValue("imgUrl"));
					jsonObj.put("logo", path.split("DemoCenterConfig.xml")[0]+item.getAttributeValue("logo"));
					jsonArrAll.put(jsonObj);
				}
				
				
			}
			return jsonArrAll;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Opens the path as a URL, so it needs a scheme that URL accepts, and parses the stream as
	 * UTF-8. The finally block closes the stream whether parsing succeeds or fails, and exceptions
	 * are rethrown unchanged.
	 */
	private static Document loadRemoteXMLConfig(String filePath)//通过URL读取远程配置文件
			throws JDOMException, IOException {
		Document doc = new Document();
		SAXBuilder sb = new SAXBuilder();
		// 禁止解析外部实体
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Also stops the parser from fetching an external DTD named in the document.
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		InputStream in = null;
		try {
			URL url = new URL(filePath);
			in = url.openStream();
			doc = sb.build(new InputStreamReader(in,"UTF-8"));
		} catch (MalformedURLException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (JDOMException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return doc;
	}
	
	/**
	 * Reads the docItems children of gettingStart.xml and always sets id and name. parttenID,
	 * notCheckparams, checkparams and target are copied only when non-empty; these are the same
	 * names entry reads from the request.
	 */
	private static JSONArray getDocItemsJson(Document doc) throws Exception{	//读取配置文件, 获取文档列表
		JSONArray jsonArr = new JSONArray();
		try {
			Element rootElement = doc.getRootElement();
			Element demoItems = rootElement.getChild("docItems");
			List<Element> itemList = demoItems.getChildren();
			for(int i=0;i<itemList.size();i++){
				Element item = itemList.get(i);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("id", item.getAttributeValue("id"));
				jsonObj.put("name", item.getAttributeValue("name"));
				String parttenID = item.getAttributeValue("parttenID");
				if(parttenID != null && !"".equals(parttenID)){
					jsonObj.put("parttenID", parttenID);
				}
				String notCheckparams = item.getAttributeValue("notCheckparams");
				if(notCheckparams != null && !"".equals(notCheckparams)){
					jsonObj.put("notCheckparams", notCheckparams);
				}
				String checkparams = item.getAttributeValue("checkparams");
				if(checkparams != null && !"".equals(checkparams)){
					jsonObj.put("checkparams", checkparams);
				}
				String target = item.getAttributeValue("target");
				if(target != null && !"".equals(target)){
					jsonObj.put("target", target);
				}				
				jsonArr.put(jsonObj);
			}
			return jsonArr;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Reads the docItems element of DemoCenterConfig.xml, not gettingStart.xml, and keeps only id,
	 * name and href.
	 */
	private static JSONArray getDocHelpsJson(String path) throws Exception{	//读取配置文件, 获取帮助文档列表
		JSONArray jsonArr = new JSONArray();
		Document doc = loadRemoteXMLConfig(path);
		try {
			Element rootElement = doc.getRootElement();
			Element demoItems = rootElement.getChild("docItems");
			List<Element> itemList = demoItems.getChildren();
			for(int i=0;i<itemList.size();i++){
				Element item = itemList.get(i);
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("id", item.getAttributeValue("id"));
				jsonObj.put("name", item.getAttributeValue("name"));
				jsonObj.put("href", item.getAttributeValue("href"));
				jsonArr.put(jsonObj);
			}
			return jsonArr;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * tagItems is parsed from the remote file on the first call only.
	 */
	public static void getTags(JSONObject jsonObj) throws Exception{	//读取配置文件, 获取标签列表
		JSONObject json = new JSONObject(GezConfigUtil.loadTextConfig("mis2/custom/config.json"));
		String filepath = (String)json.get("filePath")+"DemoCenterConfig.xml";
		if(tagItems == null){
			tagItems = getTagsJson(filepath);
		}
		jsonObj.put("tagItems", tagItems);
	}
	
	/**
	 * Reads the demoTagItems children. A tag that fails the license check is still added, as an
	 * empty object, so the array length always equals the number of tag elements.
	 */
	private static JSONArray getTagsJson(String path) throws Exception{	//读取配置文件, 获取标签列表
		JSONArray jsonArr = new JSONArray();
		Document doc = loadRemoteXMLConfig(path);
		try {
			Element rootElement = doc.getRootElement();
			Element tagsItems = rootElement.getChild("demoTagItems");
			List<Element> itemList = tagsItems.getChildren();
			for(int i=0;i<itemList.size();i++){
				Element item = itemList.get(i);
				JSONObject jsonObj = new JSONObject();
				String licNumber = item.getAttributeValue("licNum");
				boolean isAvailable = true;
				if (!"-1".equals(licNumber) && !"".equals(licNumber) && licNumber != null) {
					isAvailable = FunctionUtils.isAvailable((short) Integer.parseInt(licNumber));
				}
				if(isAvailable){
					jsonObj.put("name", item.getAttributeValue("name"));
					jsonObj.put("iconName", item.getAttributeValue("iconName"));
				}
				
								
				jsonArr.put(jsonObj);
			}
			return jsonArr;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Stores the default file name from CustomReportUtils under "res_name".
	 */
	public static void getReportDefalutName(JSONObject json,HttpServletRequest request)throws Exception{
		String fileName = CustomReportUtils.getDefaultFileName(request);
		json.put("res_name", fileName);
	}

	/**
	 * Builds the parameter map from checkparams and notCheckparams, then opens the module. Empty
	 * strings and the literal "undefined" both count as absent. When both are present they are
	 * joined as "checkparams&notCheckparams".
	 */
	public static void entry(HttpServletRequest request,HttpServletResponse response) throws Exception{	//报表入口
		// resID and resId are read as separate request parameters and fill different keys in
		// splitParams.
		Map<String, String> paramMap = new HashMap<String, String>();
		String parttenID = request.getParameter("parttenID");
		String notCheckparams = request.getParameter("notCheckparams");
		String checkparams = request.getParameter("checkparams");
		String resID = request.getParameter("resID");
		String resId = request.getParameter("resId");
		String raqName = request.getParameter("raqName");
		String params = "";

		if(checkparams != null && !"".equals(checkparams) && !"undefined".equals(checkparams)){
			if(notCheckparams == null || "".equals(notCheckparams) || "undefined".equals(notCheckparams)){
				params = checkparams;
			}
		}else{
			if(notCheckparams != null && !"".equals(notCheckparams) && !"undefined".equals(notCheckparams)){
				params = notCheckparams;
			}
		}
		// When both strings are usable, the branch above leaves params empty and this line sets
		// the joined form.
		if(notCheckparams != null && !"".equals(notCheckparams) && !"undefined".equals(notCheckparams) && checkparams != null && !"".equals(checkparams) && !"undefined".equals(checkparams)){
			params = checkparams+"&"+ notCheckparams;
		}
		if(params != null && !"".equals(params) && !"undefined".equals(params)){
			splitParams(paramMap, params, resID, resId, raqName);
			new ModuleEntry(parttenID,paramMap,request,response).entry();
		}else{
			// With no usable parameters, the module is opened with a null map rather than an empty
			// one.
			new ModuleEntry(parttenID,null,request,response).entry();
		}
		
	}
	
	/**
	 * Splits params on '&' and each piece on '=', replaces selected values with request data, then
	 * stores the pairs in paramMap. A later duplicate key overwrites an earlier one.
	 */
	private static void splitParams(Map<String, String> paramMap, String params, String resID, String resId,String raqName) throws Exception{//分割params
		int isFatherID = 0;
		if(!"".equals(params)){
			
			// This first pass only counts well-formed fatherID pairs; the count decides below
			// which keys receive resId.
			String[] paramArr = params.split("&");
			for(int m = 0;m<paramArr.length;m++){
				String[] oneParam0 = paramArr[m].split("=");
				if(oneParam0.length == 2){
					if("fatherID".equals(oneParam0[0])){
						isFatherID += 1;
					}
				}
			}
			for(int i = 0;i<paramArr.length;i++){
				String[] oneParam = paramArr[i].split("=");
				
				// Pieces that do not split into exactly two parts, such as "flag", "flag=" or
				// "a=b=c", are stored under their first part with an empty value.
				if(oneParam.length == 2){
					if("fatherID".equals(oneParam[0])){
						oneParam[1] = resID;
					}
					// Report-name keys get the Base64 of raqName plus ".raq" in place of their own
					// value.
					if("raq".equals(oneParam[0]) || "ngr_raqname".equals(oneParam[0]) || "resName".equals(oneParam[0]) ||  "xml_name".equals(oneParam[0]) || "mdaExportName".equals(oneParam[0])){
						oneParam[1] = Base64Util.Base64Encode(raqName+".raq");
					}
					// For example, with resID=10, resId=20 and params
					// "fatherID=1&resID=2&mdaID=3", the map becomes fatherID=10, resID=20,
					// mdaID=20. Without the fatherID pair, resID becomes 10 and mdaID stays 3.
					if(isFatherID > 0){
						if("resID".equals(oneParam[0]) || "mdaID".equals(oneParam[0])){
							oneParam[1] = resId; 
						}
					}else{
						if("resID".equals(oneParam[0])){
							oneParam[1] = resID; 
						}
					}
					paramMap.put(oneParam[0], oneParam[1]);
				}else{
					paramMap.put(oneParam[0], "");
				}
			}
		}
		
	}	
	
}
