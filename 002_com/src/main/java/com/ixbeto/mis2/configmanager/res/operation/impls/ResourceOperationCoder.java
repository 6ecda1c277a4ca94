package com.ixbeto.mis2.configmanager.res.operation.impls;

import com.ixbeto.mis2.access.UserInfo;
import com.ixbeto.mis2.configmanager.res.operation.interfaces.IResourceOperationCoder;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.ResUtil;
import com.ixbeto.mis2.util.TypeConfig;
import com.ixbeto.mis2.util.TypeInfo;
import com.ixbeto.mis2.util.TypeOperation;
import com.ixrotor.common.util.Base64Util;
import com.ixrotor.mis2.resourcetree.ResourceInfo;
import com.ixrotor.ngr.data.IOManagerUtils;
import com.ixrotor.utils.IDataReader;
import com.ixrotor.utils.NGRPathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ResourceOperationCoder implements IResourceOperationCoder {
    
    private ResourceInfo resInfo;
    private String contextPath;
    private UserInfo ui;
    private int dicPriv;
    private int showLeaf;
    
    // tab标记
    private boolean tab;
    // 是否使用Module模式标识
    private boolean useModule;
    
    
    
    // 去掉contextPath及其后的一个字符，重新拼接出显示地址
    protected String getShowUrl(String resUrl){
        int length = contextPath.length();
        String showurl = contextPath + "/" + resUrl.substring(length+1,resUrl.length());
        return showurl;
    }
    
    public String getShowOperationCode(){
        boolean isEncode = this.resInfo.getResIsEncodePath()==1?true:false;
        String resUrl = getResUrl();
        int resOpenWith =getResourceInfo().getResOpenWith();
        StringBuffer dicResName = new StringBuffer();
        String resName = escapeJs(getResourceInfo().getResName());
        
        int resId = this.resInfo.getResId();
        if(!isEncode){//资源地址不转换
            String showurl = escapeJs(getShowUrl(resUrl));
            resUrl = escapeJs(resUrl);
            //Tab处理
            if (isTab()){
                if(resOpenWith==1){
                    dicResName.append("window.open('" + resUrl + "')");//打开新窗口
                }else if (isTab()){
                    if (isUseModule()){//沿用原来的Module打开方式
                        dicResName.append("getHomeContentWindow(window).openTab('"+resId+"', '"+resName+"', '"+showurl+"');");                    
                    } else {//使用postMessage的方式打开
                        dicResName.append("parent.parent.parent.parent.postMessage('rbp_content','title:"+resName+"~url:"+showurl+"&resIdForTab="+resId+"~tab:true','9')");
                    }
                }else{
                    dicResName.append("window.open('" + showurl + "');");
                }
            }else{
                dicResName.append("window.open('" + showurl + "')");
            }
        }else{//需将资源地址转换
            resUrl = escapeJs(resUrl);
            if (isTab()){
                if(resOpenWith == 1){
                    dicResName.append("ModifyArticlewinOpen3(" 
                            + "'" + resUrl + "'" + ","
                            + "'" + resName.replaceAll("-", "_") + "'" + ","
                            + "'yes',0);");//打开新窗口
                }else if (isTab()){
                    if (isUseModule()){//沿用原来的Module打开方式
                        dicResName.append("getHomeContentWindow(window).openTab('"+resId+"', '"+resName+"', '"+resUrl+"');");                    
                    } else {//使用postMessage的方式打开
                        dicResName.append("parent.parent.parent.parent.postMessage('rbp_content','title:"+resName+"~url:"+resUrl+"&resIdForTab="+resId+"~tab:true','9')");
                    }
                }else{
                    dicResName.append("window.open('" + resUrl + "');");
                }
            }else{
                dicResName.append("window.open('" + resUrl + "')");
            }
        }
        
        
        return dicResName.toString();
    }
    
    // 转义JavaScript字符串字面量中的特殊字符（同时适用于HTML属性）
    private static String escapeJs(String s){
        if(s == null) return s;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            switch(c){
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\u0027"); break;
                case '"': sb.append("\\u0022"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    protected String getTypeNameNotHtml(){
        String resTypeName = "";
        resTypeName = TypeConfig.getTypeName(resInfo.getResType());
        if(resTypeName!=null && resTypeName.contains("文章")) resTypeName = "文章";
        if(resInfo.getResType()== 256) resTypeName ="目录";
        return resTypeName;
    }
    

    // 修改资源
    public String getEditOperationCode() {
        return "showDialogTop('" + this.contextPath + NGRPathUtils.getSWFPath() + "reportcenter/resource_create.jsp?resID="
                + resInfo.getResFatherId() + "&reseditid=" + resInfo.getResId() + "','修改资源',450,870,success,cancle);";
    }
    
    //移动资源
    public String getMoveOperationCode(){
        return "moveReports('"+resInfo.getResId()+"','"+escapeJs(resInfo.getResName())+"')";
    }
    
    //授权
    public String getPrivSettingOperationCode(){
        return "showDialogTop('" + this.contextPath + NGRPathUtils.getSWFPath() + "UORManager/purviewmanager/showPurview.jsp?resID="
                + resInfo.getResId() + "&flag=report','授权',450,800);";
    }
    
    // 推送
    public String getPushOperationCode(){
        return "pushOne("+this.resInfo.getResId()+")";
    }
    
    // 删除资源
    public String getRemoveOperationCode(){
        return "deleteReport("+this.resInfo.getResId()+",'"+escapeJs(resInfo.getResName())+"','"+escapeJs(getTypeNameNotHtml())+"');";
    }
    
    // 重命名资源
    public String getRenameOperationCode(){
        return "showDialogTop('" + this.contextPath + NGRPathUtils.getSWFPath() + "reportcenter/reNameRaq.jsp?resId="
                + this.resInfo.getResId() + "&resName=" +Base64Util.Base64Encode(this.resInfo.getResName()) + "','重命名', 185,300,successreload,cancle);";
    }
    
    // 运行代码
    public String getRunOperationCode(){
        return "";
    }
    
    // 资源另存为代码
    public String getSaveAsOperationCode(){
        return "";
    }
    
    // 个性化配置
    public String getShowConfigSettingOperationCode(){
        return "getDomainTop(window)" +
                ".open('" + this.contextPath + NGRPathUtils.getSWFPath() + "gezWrapComponents/gs/GroupShowFramework.jsp?" +
        		"gsTitle=5bGV546w6K6_572u&" + 
        		"url=/proconsole/setGlobalshow/onlyParamSettings.html&"+
        		"treeJsonFile=proconsole/setGlobalshow/onlyParamSettingsTree.json&"+
        		"jsFile=proconsole/setGlobalshow/js/onlyParamSettings.js&"+
        		"saveFunc=saveOnlyParamSettings&" +
        		"resID="+this.resInfo.getResId()+"&flag=report" +
        		"','_blank');";
    }
    
    // 收藏
    public String getStoreOperationCode(){
        return "showDialogTop('" + this.contextPath + NGRPathUtils.getSWFPath() + "housedirectory/housemodule.jsp?sys_fid="
                + this.resInfo.getResId() + "&res_name=" +Base64Util.Base64Encode(this.resInfo.getResName()) + "','收藏',150,420,'','');";
    }
    
    // 其它地方如果有特有的操作可以在此添加
    protected void getExtendOptions(int rptPric,int resType,StringBuffer options,String path,String resName,String resId,String productName){
        TypeInfo typeInfo = TypeConfig.getTypeInfoById(resType);
        if(typeInfo != null){
            List typeOpList = typeInfo.getTypeOpList();
            if(typeOpList != null){
                for(int k=0; k< typeOpList.size(); k++){
                    TypeOperation typeOp = (TypeOperation) typeOpList.get(k);
                    
                    String link = typeOp.getOpLink() + "?resID=" + resId + "&model=" + typeOp.getOpType();
                    
                    if(typeOp.getOpType() == 2){ // 类型为2的操作需要具备权限位4
                        if((rptPric & 4) != 4){
                            continue;
                        }
                    }
                    if(typeOp.getOpTarget() ==1)
                    	options.append("&nbsp;<a href=\"javascript:void(0)\"").append("id="+typeOp.getOpName()+" onclick=showDialog(\'"+link+"\','','',400,870,'','')>"+typeOp.getOpName()+"</a>");
                    else
                        options.append("&nbsp;<a href=\"javascript:void(0)\"").append("id="+typeOp.getOpName()+" onclick= winOpen(\'" + link + "\','',500,750,0,0) >" + typeOp.getOpName() + "</a>");
                }
            }
        }
    }
    
    // 作用：获取报表所在的目录路径
    public String getReportPath(){
        String reportPath = this.resInfo.getResServerPath();
        if(null==reportPath || "".equals(reportPath)){
            reportPath = NGRPathUtils.getFreedomOrComplexRaqArgFilePath();
        }else{
            if(reportPath.lastIndexOf("/") != -1){
                reportPath = reportPath.substring(0,reportPath.lastIndexOf("/"));
            }else if(reportPath.lastIndexOf("\\") != -1){
                reportPath = reportPath.substring(0,reportPath.lastIndexOf("\\"));
            }
        }
        return reportPath;
    }
    
    // 资源路径
    public String getResPath(){
        String resPath = "";
        //获取资源类型配置的显示url
        resPath = TypeConfig.getTypeInfoById(getResourceInfo().getResType()).getTypeShowUrl();
        //取得带查询参数的url
        String tempPath = getResourceInfo().getResPath();
        String resPathParam = "";
        if (tempPath!=null&&tempPath.indexOf("?")!=-1){
            //获取到所有参数
            resPathParam = tempPath.substring(tempPath.indexOf("?"),tempPath.length());
        }
        if ("".equals(resPath)){
            resPath = tempPath;
        }else{
            resPath = resPath + resPathParam;
        }
        if (getResourceInfo().getResType() == 10002) {
            DBAccess dba = null;
            try {
                dba = new DBAccess();
                resPath = ResUtil.getShortcutUrl(this.ui, getResourceInfo().getResId(), dba);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dba != null) {
                    dba.close();
                }
            }
        }
        return resPath;
    }

    // 取资源访问路径
    public String getResUrl(){
        String resUrl = getContextPath() + getResPath();

        boolean isEncode = this.resInfo.getResIsEncodePath()==1?true:false;
        int resType = this.resInfo.getResType();
        int resId = this.resInfo.getResId();
        
        if(isEncode && resType!= 10000 && resType != 21 && resType != 10005){
            resUrl = getContextPath() + "/function?sys_fid="+resId+"&sys_pritype=1&sys_mode=T_Res";
        }
        
        if (resUrl.indexOf("?")!=-1){
            resUrl = resUrl + "&sys_fid=" + resId;
        }else{
            resUrl = resUrl + "?sys_fid=" + resId;
        }
        // 这几类显示页面的地址需要额外处理
        if (resUrl.indexOf("showReport1.jsp")!=-1
                || resUrl.indexOf("showpersonal.jsp")!=-1
                || resUrl.indexOf("showReportFlow_arg.jsp")!=-1
                || resUrl.indexOf("showReportFlowjsp")!=-1
                || resUrl.indexOf("showReport2.jsp")!=-1){
            resUrl = ResUtil.doWithUrl(resUrl);
        }
        return resUrl;

    }
    
    public ResourceInfo getResourceInfo() {
        return resInfo;
    }
    public void setResourceInfo(ResourceInfo res) {
        this.resInfo = res;
    }
    public String getContextPath() {
        return contextPath;
    }
    public void setContextPath(String appname) {
        this.contextPath = appname;
    }
    public UserInfo getUserInfo() {
        return ui;
    }
    public void setUserInfo(UserInfo ui) {
        this.ui = ui;
    }
    public int getDicPriv() {
        return dicPriv;
    }
    public void setDicPriv(int priv) {
        this.dicPriv = priv;
    }
    public int getShowLeaf() {
        return showLeaf;
    }
    public void setShowLeaf(int showLeaf) {
        this.showLeaf = showLeaf;
    }
    
    // tab打开
    public boolean isTab() {
        return tab;
    }
    public void setTab(boolean tab) {
        this.tab = tab;
    }
    // 是否使用module打开
    public boolean isUseModule() {
        return useModule;
    }
    public void setUseModule(boolean useModule) {
        this.useModule = useModule;
    }
    
    @Override
    public String getPrintPreviewOperationCode() {
        int resId = getResourceInfo().getResId();
        int resType = getResourceInfo().getResType();
        String resName = getResourceInfo().getResName();
        String patternID = "";//窗体标识属性值
        String directPrint = "";//直接打印
        String printType = "";
        String isDirectPrint = "";
        String toolbarLocation = "";
        String directPreview =  "";
        int bodyWidth = 0;//报表区域宽
        int bodyHeight = 0;//报表区域高
        
        String params = getPrintSettings();
        String[] paramsArr = params.split(";");
        for(int i=0;i<paramsArr.length;i++){
            String[] kv = paramsArr[i].split("=");
            if("flashPrint".equals(kv[0])){
                printType = kv[1];
            }
            if("needPrint".equals(kv[0])){
                isDirectPrint = kv[1];
            }
            if("toolbarLocation".equals(kv[0])){
                toolbarLocation = kv[1];
            }
            if("reportAreaWidth".equals(kv[0])){
                bodyWidth = Integer.parseInt(kv[1]);
            }
            if("reportAreaHeight".equals(kv[0])){
                bodyHeight = Integer.parseInt(kv[1]);
            }
        }
        
        //判断打印使用哪个控件
        if("no".equals(printType)){
            patternID = "mfg_appletPrint";
        }
        else{
            patternID = "mfg_flashPrint";
        }
        //是否显示直接打印按钮
        if (isDirectPrint != null && !"".equals(isDirectPrint) && !"null".equals(isDirectPrint)){
            if ("no".equals(isDirectPrint)){
                directPrint = "yes";
                directPreview = "true";
            } else{
                directPrint = "no";
                directPreview = "false";
            }
        } else{
            directPrint = "no";
            directPreview = "false";
        }
        //工具按钮停靠位置
        if("".equals(toolbarLocation)) toolbarLocation = "top";
        //查询区域宽
        if(bodyWidth==0) bodyWidth = 1303;
        //查询区域高
        if(bodyHeight==0) bodyHeight = 560;
        
        
        String url = "";
        //报表类型
        String object = "";
        //判断是何类型
        if(resType == 12 || resType == 10011){
            object = "fast";
            resName = resId+"";
        } else if(resType == 14){
            object = "pivot";
            resName = resId+"";
        } else if(resType == 18 || resType == 13){
            object = "complex";
        } else if(resType == 10010){
            object = "group";
        }
        
        if("mfg_appletPrint".equals(patternID)){
            url = "/module.url?patternID="+ patternID +"&object="+ object +"&directPrint="+ directPrint +"&reportType=5&resID="+resId;
        } else if("mfg_flashPrint".equals(patternID)){
            if(resType == 18){
                url = "/module.url?patternID="+ patternID +"&raqCacheId=&params=&gez_appHttpPath=http&object="+ object +"&directFlashPrint="+ directPrint +"&flashFuncBarLocation="+ toolbarLocation +"&reportType=5&resID="+ resId +"&raqName="+ resName +"&directPreview="+ directPreview +"&bodyWidth="+ bodyWidth +"&bodyHeight="+ bodyHeight;
            } else if(resType == 10010){
                url = "/module.url?patternID="+ patternID +"&isRpg=true&gez_rpgParamsId="+resId+"&groupCacheIds=&_subReports=&object="+ object +"&directFlashPrint="+ directPrint +"&flashFuncBarLocation="+ toolbarLocation +"&reportType=5&resID="+ resId +"&raqName="+ resName +"&directPreview="+ directPreview +"&bodyWidth="+ bodyWidth +"&bodyHeight="+ bodyHeight;
            } else {
                url = "/module.url?patternID="+ patternID +"&params=&gez_appHttpPath=http&object="+ object +"&directFlashPrint="+ directPrint +"&flashFuncBarLocation="+ toolbarLocation +"&reportType=5&resID="+ resId +"&raqName="+ resName +"&directPreview="+ directPreview +"&bodyWidth="+ bodyWidth +"&bodyHeight="+ bodyHeight;
            }
        }
        
        return url;
    }
    
    /**
     * 获取打印设置的值
     * @return String
     */
    public String getPrintSettings(){
        IDataReader dr = null;
        InputStream  is = null;
        StringBuilder paramsString = new StringBuilder();
        SAXBuilder sax = new SAXBuilder();
        String filepath = "/mis2/vrsr/config/showReportStyleConfig.xml"; 
        Document doc = null;
        try {
            dr = IOManagerUtils.getReader();
            is = dr.getInputStream(filepath);
            doc = sax.build(is);
            Element root = doc.getRootElement();
            //读取所有config节点
            List<Element> child = root.getChildren("config");
            
            for(int i=0;i<child.size();i++){
                Element chiledElement = child.get(i);
                
                String name = chiledElement.getChildText("name");
                String value = chiledElement.getChildText("text");
                
                if(!name.equals("null")){
                    paramsString.append(name+"="+value+";");
                }
            }
            
        }  catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            dr.close();
        }
        return paramsString.toString();
    }

    @Override
    public String getExportExcelOperationCode() {
        int resId = getResourceInfo().getResId();
        int resType = getResourceInfo().getResType();
        String url = "";
        
        if(resType == 12 || resType == 10011){
            url = "/module.url?patternID=mfg_exportReport&object=fast&reportType=5&format=excel&resID="+ Base64Util.Base64Encode(resId+"");
        } else if(resType == 14){
            url = "/module.url?patternID=mfg_exportReport&object=pivot&reportType=5&format=excel&resID="+ Base64Util.Base64Encode(resId+"");
        } else if(resType == 18 || resType == 13){
            url = "/module.url?patternID=mfg_exportReport&object=complex&reportType=5&format=excel&resID="+ resId;
        } else if(resType == 10010){
            url = "/module.url?patternID=mfg_exportReport&object=group&reportType=5&format=excel&resID="+ resId;
        }
        
        return url;
    }
    
    // email输出设置
    public String getPushMailOperationCode(){
        String paramPath = NGRPathUtils.getSWFPath();
        return "showDialog('" + getContextPath() + paramPath + "reportcenter/emailConf.jsp?reportID="
                + getResourceInfo().getResId() + "&reportType=" + getResourceInfo().getResType() + "&reportName="
                + Base64Util.Base64Encode(getResourceInfo().getResName()) + "','email_conf', '输出Email设置', 290, 521);";
    }
}
