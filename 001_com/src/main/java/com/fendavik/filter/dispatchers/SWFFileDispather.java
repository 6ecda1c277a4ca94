/*
 * Maps requests for shared Flex, configuration, JSON and script files to the one folder where each
 * file is kept, so a bare filename requested under any path reaches it. dispatch takes the last
 * URI segment and searches a fixed series of filename lists. For the first list that holds the
 * name, it forwards to that list's folder unless the URI already contains that target, and it
 * returns true only when it forwarded. Runtime and shared SWF names go through dispatchSharedSwf,
 * which also sends amf to the remote_endpoint set by init.
 */
package com.fendavik.filter.dispatchers;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.flexdesigner.AMFContext;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SWFFileDispather extends DefaultDispatcher{

	/**
	 * Names forwarded to the gezSWFRuntimeEnvironment folder below conf_pathRoot; amf is the
	 * exception and goes to the remote endpoint when requested outside conf_pathRoot.
	 */
	private static String[] flexRuntimeFiles = null;

	static {
		flexRuntimeFiles = new String[] {
				"advancedgrids_4.5.1.21328.swf",
				"charts_4.5.1.21328.swf",
				"framework_4.5.1.21328.swf",
				"mx_4.5.1.21328.swf",
				"osmf_1.0.0.16316.swf",
				"rpc_4.5.1.21328.swf",
				"spark_4.5.1.21328.swf",
				"sparkskins_4.5.1.21328.swf",
				"textLayout_2.0.0.232.swf",
				"textLayout_4.0.0.10485.swf",
				"playerProductInstall.swf",
				"amf"
		};
	}
	
	/**
	 * Names forwarded to the gezSharedSWF folder below conf_pathRoot, checked only after the
	 * runtime list.
	 */
	private static String[] sharedSwfFiles = null;

	static {
		sharedSwfFiles = new String[] {
				"rqlibflex.swc",
				"as3corelib.swc",
				"flexSharedEvent.swc",
				"CustomGuidLibrary.swc",
				"Oo0o00oo00o0.swf",
				"ChooseDataSetModuleDoc.swf",
				"commonStyle.swf",
				"GraphInfoModule.swf",
				"PredefineStyleModule.swf",
				"TargetDataset.swf",
				"mygridModuleDoc.swf",
				"amf",
				"swfobject.js"
		};
	}

	/**
	 * Subset of the shared names for which dispatchSharedSwf checks the disk and falls back to
	 * conf_pathRoot itself when the file is missing. It must be sorted for binarySearch, which
	 * dispatch does on every call.
	 */
	private static String[] sharedSwfFilesInApp = null;

	static {
		sharedSwfFilesInApp = new String[] {
				"commonStyle.swf",
				"GraphInfoModule.swf",
				"ChooseDataSetModuleDoc.swf",
				"mygridModuleDoc.swf",
				"PredefineStyleModule.swf",
		};
	}

	private static String[] jsonLibFiles = null;

	static {
		jsonLibFiles = new String[] {
				"json2.js"
		};
	}
	
	/**
	 * Forwarded to /swz/ at the context root, independent of conf_pathRoot.
	 */
	private static String[] swzFiles = null;

	static {
		swzFiles = new String[] {
				"sparkskins_4.5.1.21328.swz",
				"spark_dmv_4.5.1.21328.swz",
				"framework_4.5.1.21328.swz",
				"textLayout_2.0.0.232.swz",
				"rpc_4.5.1.21328.swz",
				"spark_4.5.1.21328.swz",
				"osmf_1.0.0.16316.swz",
				"mx_4.5.1.21328.swz",
				"charts_4.5.1.21328.swz",
				"advancedgrids_4.5.1.21328.swz"
		};
	}

	/**
	 * Forwarded to the config folder under conf_pathRoot.
	 */
	private static String[] configXmlFiles = null;
	
	static {
		configXmlFiles = new String[] {
				"fontSizeConfig.xml",
				"PropertiesDefine_sample.xml",
				"constantConfig.xml",
				"formatMoneyConfig.xml",
				"numFormat.xml",
				"shortcutConfig.xml",
				"lineStyleConfig.xml",
				"formatDataConfig.xml",
				"formatDatetimeConfig.xml",
				"formatDateConfig.xml",
				"lineWeightConfig.xml",
				"lineTypeConfig.xml",
				"topHeaderMenu.xml",
				"formatTimeConfig.xml",
				"formatFractionConfig.xml",
				"freedomConfig.xml",
				"formatScienceConfig.xml",
				"leftHeaderMenu.xml",
				"contextMenu.xml",
				"graphLegend.xml",
				"colorConfig.xml",
				"fontNameConfig.xml",
				"reportPropConfig.xml"
		};
	}

	/**
	 * Each path and list pair below works the same way: a listed name is forwarded to the path
	 * followed by the name. Paths end in a slash because they are joined directly to the filename.
	 */
	private static String commonQueryPath = "/mis2/commonQuery/";
	private static String[] commonQueryFiles = null;

	static {
		commonQueryFiles = new String[] {
				"SimpleQueryPanel.swf",
				"CommonQueryModuleDoc.swf",
				"InputDateApp.swf",
				"NewDataSetCommonQuery.swf",
				"CommonQueryPanel.swf"
		};
	}

	private static String flexDesignerPath = "/mis2/flexdesigner/designer/";
	private static String[] flexDesignerFiles = null;

	static {
		flexDesignerFiles = new String[] {
				"DateSliderApp.swf",
				"MacroConf.swf"
		};
	}

	private static String dataManagerPath = "/mis2/dataManager/";
	private static String[] dataManagerFiles = null;

	static {
		dataManagerFiles = new String[] {
				"ChooseMainTable.swf"
		};
	}

	private static String combineReportPath = "/mis2/combineReport/";
	private static String[] combineReportFiles = null;

	static {
		combineReportFiles = new String[] {
				"assembledReport.swf"
		};
	}

	private static String datasetDesignPath = "/mis2/dataManager/datasetDesign/";
	private static String[] datasetDesignFiles = null;

	static {
		datasetDesignFiles = new String[] {
				"DSMNewDataSet.swf"
		};
	}

	private static String commonQueryConfigPath = "/mis2/commonQuery/config/";
	private static String[] commonQueryConfigFiles = null;

	static {
		commonQueryConfigFiles = new String[] {
				"FilterDefine_data.json",
				"FilterDefine_data_sample.json"
		};
	}

	/**
	 * Unlike configXmlFiles, these JSON files use a fixed path rather than conf_pathRoot.
	 */
	private static String configPath = "/mis2/config/";
	private static String[] configJsonFiles = null;

	static {
		configJsonFiles = new String[] {
				"GraphMapDefine.json",
				"GraphPreviewData.json",
				"GraphStyleDefine.json",
				"GraphTypeDefine.json",
				"PropertiesDefine_3Dbar.json",
				"PropertiesDefine_3Dline.json",
				"PropertiesDefine_angularGauge.json",
				"PropertiesDefine_area.json",
				"PropertiesDefine_area3D.json",
				"PropertiesDefine_areaFlash2D.json",
				"PropertiesDefine_bar.json",
		        "PropertiesDefine_bar3D.json",
		        "PropertiesDefine_bar3Dclust.json",
		        "PropertiesDefine_bar3Dpiled.json",
		        "PropertiesDefine_barFlash2D.json",
		        "PropertiesDefine_barPiled.json",
		        "PropertiesDefine_bfstzdFlash3D.json",
		        "PropertiesDefine_col.json",
		        "PropertiesDefine_col3D.json",
		        "PropertiesDefine_col3Dcluster.json",
		        "PropertiesDefine_col3Dpiled.json",
		        "PropertiesDefine_colFlash2D.json",
		        "PropertiesDefine_colFlash3D.json",
		        "PropertiesDefine_colLine.json",
		        "PropertiesDefine_collineFlash2D.json",
		        "PropertiesDefine_collineFlash3D.json",
		        "PropertiesDefine_colPiled.json",
		        "PropertiesDefine_colPiledPercent.json",
		        "PropertiesDefine_colStackedMSeryFlash2D.json",
		        "PropertiesDefine_colStackedMSeryLineFlash2D.json",
		        "PropertiesDefine_dashboard.json",
		        "PropertiesDefine_dot.json",
		        "PropertiesDefine_doughnutFlash2D.json",
		        "PropertiesDefine_doughnutFlash3D.json",
		        "PropertiesDefine_flashMap.json",
		        "PropertiesDefine_gongzi.json",
		        "PropertiesDefine_line.json",
		        "PropertiesDefine_line3D.json",
		        "PropertiesDefine_lineDYFlash2D.json",
		        "PropertiesDefine_lineFlash2D.json",
		        "PropertiesDefine_lineSMFlash2D.json",
		        "PropertiesDefine_marimekko.json",
		        "PropertiesDefine_mileStone.json",
		        "PropertiesDefine_msareaFlash2D.json",
		        "PropertiesDefine_msbarFlash2D.json",
		        "PropertiesDefine_msbarFlash3D.json",
		        "PropertiesDefine_mscolFlash2D.json",
		        "PropertiesDefine_mscolFlash3D.json",
		        "PropertiesDefine_mslineFlash2D.json",
		        "PropertiesDefine_msstareaFlash2D.json",
		        "PropertiesDefine_msstcolFlash2D.json",
		        "PropertiesDefine_pie.json",
		        "PropertiesDefine_pie3D.json",
		        "PropertiesDefine_pieFlash2D.json",
		        "PropertiesDefine_pieFlash3D.json",
		        "PropertiesDefine_radar.json",
		        "PropertiesDefine_range.json",
		        "PropertiesDefine_scatterFlash2D.json",
		        "PropertiesDefine_ScrollColumn2D.json",
		        "PropertiesDefine_StackedColumnLineFlash2D.json",
		        "PropertiesDefine_stbarFlash2D.json",
		        "PropertiesDefine_stbarFlash3D.json",
		        "PropertiesDefine_stcolFlash2D.json",
		        "PropertiesDefine_stcolFlash3D.json",
		        "PropertiesDefine_timeState.json",
		        "PropertiesDefine_timeTrend.json",
		        "PropertiesGroupDefine_area.json",
		        "PropertiesGroupDefine_bar.json",
		        "PropertiesGroupDefine_col.json",
		        "PropertiesGroupDefine_colLine.json",
		        "PropertiesGroupDefine_dashboard.json",
		        "PropertiesGroupDefine_dot.json",
		        "PropertiesGroupDefine_gongzi.json",
		        "PropertiesGroupDefine_line.json",
		        "PropertiesGroupDefine_mileStone.json",
		        "PropertiesGroupDefine_pie.json",
		        "PropertiesGroupDefine_radar.json",
		        "PropertiesGroupDefine_range.json",
		        "PropertiesGroupDefine_timeState.json",
		        "PropertiesGroupDefine_timeTrend.json"
		};
	}

	/**
	 * Parallel arrays: jsFileNames[i] is forwarded to filePaths[i] + jsFileNames[i]. For example,
	 * wait.js at index 1 goes to /mis2/dataManager/js/wait.js. Both arrays must keep the same
	 * length and order, and they include two .jsp pages.
	 */
	private static String[] filePaths = null;
	private static String[] jsFileNames = null;

	static {
		filePaths = new String[] {
			"/mis2/gezComponents/eds/",
			"/mis2/dataManager/js/",
			"/mis2/dataManager/js/",
			"/mis2/dataManager/js/",
			"/mis2/dataManager/js/",
			"/mis2/dataManager/js/",
			"/mis2/dataManager/js/",
			"/mis2/gezComponents/flodExpandjs/",
			"/mis2/managefunction/resmanager/",
			"/mis2/",
			"/mis2/gezComponents/",
			"/mis2/gezComponents/eds/",
			"/mis2/gezComponents/jquery/jquerytreeview/js/resTree/"
		};
		jsFileNames = new String[] {
			"table_manager.js",
			"wait.js",
			"aliasUtils.js",
			"aliasManager.js",
			"selectDataSource.js",
			"userDataSource.js",
			"getDataSourceHtml.js",
			"flodExpand.js",
			"givePrivDicTop.jsp",
			"showNotInMsg.jsp",
			"Base64.js",
			"tree2.js",
			"jquery.treeview.js"
		};
	}

	/**
	 * All three names are served from the single file /mis2/gezComponents/jquery/jquery.js.
	 */
	private static String[] jqueryFiles = null;
	static {
		jqueryFiles = new String[] {
			"jquery-1.4.2.min.js",
            "jquery.js",
            "jquery-1.5.1.js"
		};
	}
	
	/**
	 * Forward target for amf requests outside conf_pathRoot; it stays null until init reads the
	 * filter parameter of the same name.
	 */
	protected String remote_endpoint = null;
	private static List<String> collectedNames = new ArrayList<String>();
	
	@Override
	public boolean dispatch(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String reqURI = request.getRequestURI();

		String filename = reqURI.substring(reqURI.lastIndexOf("/") + 1);
		boolean goon = true;
		int searchIndex = -1;
		// Arrays.binarySearch needs sorted input; the shared static arrays are sorted in place, so
		// later calls sort data that is already in order.
		Arrays.sort(flexRuntimeFiles);
		Arrays.sort(sharedSwfFiles);
		Arrays.sort(sharedSwfFilesInApp);
		Arrays.sort(jsonLibFiles);
		Arrays.sort(swzFiles);
		Arrays.sort(configXmlFiles);
		Arrays.sort(commonQueryFiles);
		Arrays.sort(flexDesignerFiles);
		Arrays.sort(dataManagerFiles);
		Arrays.sort(combineReportFiles);
		Arrays.sort(datasetDesignFiles);
		Arrays.sort(commonQueryConfigFiles);
		Arrays.sort(configJsonFiles);
		Arrays.sort(jqueryFiles);
		
		// Prefix for the configurable folders, read on each request; it is joined directly to
		// folder names such as config/, so it is expected to end in a slash.
		String secondPath = ReadConfInfo.getPropery("conf_pathRoot");
		
		// "amf" is in both runtime and shared lists; the else-if forwards it only once.
		if(Arrays.binarySearch(flexRuntimeFiles, filename) >= 0){
			goon = dispatchSharedSwf(request, response, reqURI, filename, goon,
					secondPath, "gezSWFRuntimeEnvironment");
		} else if (Arrays.binarySearch(sharedSwfFiles, filename) >= 0) {
			goon = dispatchSharedSwf(request, response, reqURI, filename, goon,
					secondPath, "gezSharedSWF");
		} else if (Arrays.binarySearch(swzFiles, filename) >= 0) {
			// Each branch skips the forward when the URI already contains the target, so a request
			// already at the file's home folder is left to the rest of the chain and dispatch
			// returns false.
			if (reqURI.indexOf("/swz/" + filename) == -1) {
				goon = false;
				request.getRequestDispatcher("/swz/" + filename).forward(
						request, response);
			}
		} else if (Arrays.binarySearch(configXmlFiles, filename) >= 0) {
			if (reqURI.indexOf(secondPath + "config/" + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(
						secondPath + "config/" + filename).forward(request,
						response);
			}
		} else if (Arrays.binarySearch(commonQueryFiles, filename) >= 0) {
			if (reqURI.indexOf(commonQueryPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(commonQueryPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(flexDesignerFiles, filename) >= 0) {
			if (reqURI.indexOf(flexDesignerPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(flexDesignerPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(dataManagerFiles, filename) >= 0) {
			// Example: /ctx/pages/ChooseMainTable.swf is forwarded to
			// /mis2/dataManager/ChooseMainTable.swf, while
			// /ctx/mis2/dataManager/ChooseMainTable.swf is not forwarded.
			if (reqURI.indexOf(dataManagerPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(dataManagerPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(combineReportFiles, filename) >= 0) {
			if (reqURI.indexOf(combineReportPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(combineReportPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(datasetDesignFiles, filename) >= 0) {
			if (reqURI.indexOf(datasetDesignPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(datasetDesignPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(commonQueryConfigFiles, filename) >= 0) {
			if (reqURI.indexOf(commonQueryConfigPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(commonQueryConfigPath + filename)
						.forward(request, response);
			}
		} else if (Arrays.binarySearch(configJsonFiles, filename) >= 0) {
			if (reqURI.indexOf(configPath + filename) == -1) {
				goon = false;
				request.getRequestDispatcher(configPath + filename).forward(
						request, response);
			}
		// jsFileNames and filePaths are parallel arrays, so they are searched unsorted
		}else if((searchIndex=Arrays.asList(jsFileNames).indexOf(filename) )>= 0){
			if(reqURI.indexOf(filePaths[searchIndex] + filename)== -1){
				goon = false;
				request.getRequestDispatcher(filePaths[searchIndex] + filename).forward(request, response);
			}
		}else if( (searchIndex = Arrays.binarySearch(jqueryFiles, filename))>=0){
			// The check looks for the fixed jquery.js path, not the requested name, so
			// jquery-1.5.1.js requested from that same folder is still forwarded to jquery.js.
			if(reqURI.indexOf("/mis2/gezComponents/jquery/jquery.js")== -1){
				goon = false;
				request.getRequestDispatcher("/mis2/gezComponents/jquery/jquery.js").forward(request, response);
			}
		}
		
		// goon turns false only when a forward happened, so true means the response is already
		// handled.
		return !goon;
	}
	
	/**
	 * Returns false after forwarding and otherwise returns the incoming goon, which dispatch
	 * always passes as true.
	 */
	private boolean dispatchSharedSwf(HttpServletRequest request,
			HttpServletResponse response, String reqURI, String filename,
			boolean goon, String secondPath, String sharedSWF)
			throws ServletException, IOException {
		if ("amf".equals(filename)) {
			// The AMF context is given this request and response before either the forward or the
			// pass-through.
			AMFContext.setCurrentContext(request, response);
			// amf under conf_pathRoot passes through untouched; from any other path it goes to
			// remote_endpoint.
			if (reqURI == null || reqURI.indexOf(secondPath) == -1) {
				goon = false;
				request.getRequestDispatcher(remote_endpoint).forward(request,
						response);
			}else{
				goon = true;
			}
		} else if (reqURI.indexOf(secondPath + sharedSWF + "/"
				+ filename) == -1) {
			goon = false;
			if (Arrays.binarySearch(sharedSwfFilesInApp, filename) >= 0) {
				String appPath = PathUtils.getAppPhyPath();
				// Example: with appPath C:\web\app, secondPath /mis2/ and commonStyle.swf, the
				// joined path C:\web\app//mis2//gezSharedSWF/commonStyle.swf becomes
				// C:/web/app/mis2/gezSharedSWF/commonStyle.swf after the two replaces.
				String swfPath = appPath + "/" + secondPath + "/" + sharedSWF
						+ "/" + filename;
				swfPath = swfPath.replace("\\", "/");
				// Each pair of slashes is replaced once, left to right, so a run of three slashes
				// leaves two.
				swfPath = swfPath.replace("//", "/");
				File file = new File(swfPath);
				// If the file is found on disk, the request is forwarded into the shared folder;
				// otherwise it falls back to the same name directly under conf_pathRoot.
				if (file.isFile() && file.exists()) {
					request.getRequestDispatcher(
							secondPath + sharedSWF + "/"
									+ filename).forward(request, response);
				} else {
					request.getRequestDispatcher(secondPath + "/"
							+ filename).forward(request, response);
				}
			} else {
				request.getRequestDispatcher(
						secondPath + sharedSWF + "/" + filename)
						.forward(request, response);
			}
		}
		return goon;
	}
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Must run before any amf request; without this init parameter the field stays null.
		remote_endpoint = filterConfig.getInitParameter("remote_endpoint");
	}

}
