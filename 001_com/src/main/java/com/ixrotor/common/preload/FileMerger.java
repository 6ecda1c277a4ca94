/*
 * Concatenates the JS or CSS files named in a comma-separated path list into one string. Each
 * file's content comes from the fixed jsCache or cssCache map, which addJs and addCss fill.
 * Failing that, it is read from disk under rootPath, which init sets, through the small
 * usage-counted tmpCache. A request for the jQuery UI stylesheet is replaced by its three
 * component stylesheets through a recursive call. All caches are static and shared by every
 * caller.
 */
package com.ixrotor.common.preload;

import com.ixrotor.common.loadresource.SourceUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileMerger {
	public static final String[] allJS={
		"/mis2/gezComponents/jsUtils/Base64.js",
		"/mis2/gezComponents/popupDiv/showDialog.js",
		"/mis2/gezComponents/gezTree/js/rqtree.js",
		"/mis2/gezComponents/jquery-toolbar/js/rqtoolbar.js",
		"/mis2/gezComponents/jsUtils/RandomNumUtil.js",
		"/mis2/gezComponents/tabs/js/ixrotor.tabs.js",
		"/mis2/gezComponents/jquery/jqgrid/js/grid.rqextend.js",
		"/mis2/gezComponents/treegrid/treeGrid.js",
		"/mis2/gezComponents/groupGrid/groupGrid.js",
			
		"/mis2/gezComponents/jsUtils/AjaxUtil.js",
		"/mis2/gezComponents/jquery/jquery.js",
		"/mis2/gezComponents/jsUtils/jquery.stringutil.js",
		"/mis2/gezComponents/jsUtils/JqGridUtil.js",
		"/mis2/gezComponents/jquery/jqgrid/js/jquery.jqGrid.min.js",
		"/mis2/gezComponents/jquery/jqueryui/jqueryuijs/jqueryui.js"
	};
	
	/**
	 * Comma-separated so it can be passed straight back into mergerFiles when jqueryui.css is
	 * requested.
	 */
	private static final String JQUERYUI_CSS_FILES="/mis2/gezComponents/jquery/jqueryui/jqueryuicss/jqueryui-core.css,"
			+ "/mis2/gezComponents/jquery/jqueryui/jqueryuicss/jqueryui-rq.css,"
			+"/mis2/gezComponents/jquery/jqueryui/jqueryuicss/rqcommon-main.css";
	public static final String[] allCSS={
		"/mis2/gezComponents/tabs/css/ixrotor.tabs.css",
		"/mis2/gezComponents/jquery/jqgrid/css/ui.jqgrid.css",
		"/mis2/gezComponents/jquery/jqueryui/jqueryuicss/jqueryui-core.css",
		"/mis2/gezComponents/jquery/jqueryui/jqueryuicss/jqueryui-rq.css",
		"/mis2/gezComponents/jquery/jqueryui/jqueryuicss/rqcommon-main.css"
	};
	
	// 只存一些固定的
	private static HashMap<String, StringBuffer> jsCache = new HashMap<String, StringBuffer>(allJS.length);
	private static HashMap<String, StringBuffer> cssCache = new HashMap<String, StringBuffer>(allCSS.length);
	
	// 只存动态的
	private static int maxTmpSize=10;
	/**
	 * Holds at most about maxTmpSize contents read from disk. tmpCountMap counts requests per
	 * path, including paths that are not in the cache.
	 */
	private static HashMap<String, StringBuffer> tmpCache=new HashMap<String,StringBuffer>(16);
	private static HashMap<String,Integer> tmpCountMap=new HashMap<String,Integer>(16);
	
	private static String rootPath="";
	
	/**
	 * Must run before mergerFiles reads from disk, because loadContent and isUnderRoot resolve
	 * every path against rootPath.
	 */
	public static void init(String path){
		rootPath=path;
		File f=new File(path);
		SourceUtil.loadAlljscssByFolder(f,path);
	}
	
	public static String mergerFiles(String files) {
		StringBuffer result=new StringBuffer("");
		if(files==null||files.length()<=0)
			return result.toString();
		
		String[] fileArr = files.split(",");
		if(fileArr.length<=0)
			return result.toString();
		
		HashMap<String,StringBuffer> tmpMap=null;
		
		// 按顺序取文件
		int len=fileArr.length;
		for(int i=0;i<len;i++){
			String item=fileArr[i];
			if("/mis2/gezComponents/jquery/jqueryui/jqueryuicss/jqueryui.css".equals(item)){
				result.append(mergerFiles(JQUERYUI_CSS_FILES));
			}else{
				// The map is picked once, from the first item not handled above, and then used for
				// every later item.
				if(tmpMap==null){
					if(item.endsWith("js"))
						tmpMap=jsCache;
					else if(item.endsWith("css"))
						tmpMap=cssCache;
				}
				StringBuffer content=tmpMap.get(item);
				if(content==null){
					content=loadContent(item);
				}
				result.append(content);
			}
		}
		
		return result.toString();
	}
	
	// 把除初始化设置的以外的目录文件缓存一下
	private static StringBuffer loadContent(String item){
		// A missing file, or one that resolves outside rootPath, returns an empty buffer without
		// being counted or cached.
		StringBuffer contentTmp=tmpCache.get(item);
		boolean needRemove=false;
		if(contentTmp==null){
			// needRemove marks a fresh disk read, and only a fresh read may evict an entry when
			// the cache is full.
			needRemove=true;
			contentTmp=new StringBuffer("");
			String filePath=rootPath+item;
			File file=new File(filePath);
			if(!isUnderRoot(file) || !file.exists()){
				return contentTmp;
			}
			StringBuffer content=SourceUtil.readFile(file);
			contentTmp.append(content);
		}

		// 算下次数加1
		Integer currcount=tmpCountMap.get(item);
		if(currcount==null)
			currcount=1;
		else
			currcount++;
		
		// The count is kept even when the item is not cached, so a path that is requested often
		// can later displace a less-used one.
		tmpCountMap.put(item, currcount);
		
		// 放进来
		if(tmpCache.size()<maxTmpSize){// 10条记录
			tmpCache.put(item, contentTmp);
		}else{
			if(needRemove){
				//找到使用次数少的删除掉 然后再放进来
				Set<Map.Entry<String, Integer>> entrys = tmpCountMap.entrySet();

				Iterator<Map.Entry<String, Integer>> iter = entrys.iterator();
				while(iter.hasNext()){
					Map.Entry<String, Integer> entry = iter.next();
					String key=entry.getKey();
					if(!key.equals(item)){
						Integer value=entry.getValue();
						// Takes the first other path in tmpCountMap's iteration order with a
						// strictly lower count. Example: a new path on its third request (count 3)
						// displaces a path counted 2, but at count 2 it displaces nothing.
						if(value<currcount){// 遍历map如果找到一个count小的删除其cache 且把当前的这个放进去
							tmpCache.remove(key);
							tmpCache.put(item, contentTmp);
							break;
						}
					}
				}
			}
		}
		return contentTmp;
	}

	/**
	 * Canonical paths resolve .. segments, so a path that climbs out of the root fails. The
	 * trailing separator stops root /web from accepting /webapp/x. An empty rootPath uses the
	 * filesystem root as its base.
	 */
	private static boolean isUnderRoot(File file) {
		try {
			String base = new File(rootPath.length() == 0 ? File.separator : rootPath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public static void addJs(String key, StringBuffer sb) {
		jsCache.put(key, sb);
	}
	
	public static void addCss(String key, StringBuffer sb) {
		cssCache.put(key, sb);
	}

	public static HashMap<String, StringBuffer> getJSMap() {
		return jsCache;
	}
	
	public static HashMap<String, StringBuffer> getCSSMap() {
		return cssCache;
	}

	public static HashMap<String, StringBuffer> getTmpMap() {
		return tmpCache;
	}

	public static HashMap<String,Integer> getTmpCountMap() {
		return tmpCountMap;
	}
}
