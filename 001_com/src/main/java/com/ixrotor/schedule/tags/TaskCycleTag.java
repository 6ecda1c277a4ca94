/*
 * Renders a JSP form fragment for choosing a schedule cycle and a first run time. doEndTag writes
 * inline JavaScript, then a div or table-row wrapper holding a span for the rqDropDown widget, a
 * hidden task_cycle_arg input and a task_starttime text field. buildCycleOptions and dropDown each
 * parse the same scheduleCustomConfig.xml under the application's physical path and walk its
 * cycles/cycle elements. dropDown turns those elements into the client-side list d_22.
 * buildCycleOptions must run first, because it fills cycleArg and hasArgs, which the markup reads.
 * The emitted change_type, task_cycle_click and custom_page_show functions keep the settings link
 * and its argument in step with the chosen cycle.
 */
package com.ixrotor.schedule.tags;

import com.ixrotor.schedule.utils.PathUtils;
import com.ixrotor.schedule.utils.ReadXml;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TaskCycleTag extends TagSupport {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 周期类型取值
	 */
	private String cycleValue = "";
	
	/**
	 * 开始执行时间取值
	 */
	private String timeValue = "";
	
	/**
	 * 周期类型取值输入框的name值
	 */
	private String inputName = "task_cycle";
	
	/**
	 * 周期布局位置，传入参数为div或是tr
	 */
	private String layout = "div";
	
	/**
	 * Holds the text between the braces of cycleValue, such as 5,minute for a.B{5,minute}. It
	 * stays empty unless buildCycleOptions matched the name before the brace.
	 */
	private String cycleArg = "";
	
	/**
	 * Becomes true only when buildCycleOptions took cycleArg from cycleValue.
	 */
	private boolean hasArgs = false;

	public String getCycleValue() {
		return cycleValue;
	}

	public void setCycleValue(String cycleValue) {
		this.cycleValue = cycleValue;
	}

	public String getTimeValue() {
		return timeValue;
	}

	public void setTimeValue(String timeValue) {
		this.timeValue = timeValue;
	}
	
	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	
	/*
	 * doEndTag()
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() throws JspException{
		StringBuffer sb = new StringBuffer();
		// These are reset on every call, because a container may reuse one tag instance. Without
		// the reset, an argument from an earlier use could appear in this output.
		cycleArg = "";
		hasArgs = false;
		// Called for its effect on cycleArg and hasArgs, which the hidden input below reads, so it
		// must come before that markup. Its returned option list is not written out.
		buildCycleOptions();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		request.getContextPath();
		sb.append("<script language=\"javascript\">");
		sb.append("var url;");
		sb.append("function change_type(textvalue,idvalue,backsettings){");
		sb.append("task_cycle_click(idvalue);");
		sb.append("}");
		// Client handler for a new choice. It clears the old argument, stores the text between the
		// braces in the global url, and shows the settings link only if that text contains a dot.
		// For example, a.B{cfg.jsp} sets url to cfg.jsp and shows the link, while a.B{5,minute}
		// hides it.
		sb.append("function task_cycle_click(idvalue){");
		sb.append("var select_task_cycle = document.getElementById(\"" + inputName + "\");");
		sb.append("document.getElementById(\"task_cycle_arg\").value='';");
		sb.append("if(idvalue.indexOf(\"{\") != -1){");
			sb.append("url = idvalue.substring(idvalue.indexOf(\"{\")+1,idvalue.indexOf(\"}\"));");
			sb.append("if(url.indexOf(\".\") != -1){");
				sb.append("document.getElementById(\"div_custom_cycle_page1\").style.display=\"inline\";");
			sb.append("}else{");
				sb.append("document.getElementById(\"div_custom_cycle_page1\").style.display=\"none\";");
			sb.append("}");
		sb.append("}else{");
			sb.append("document.getElementById(\"div_custom_cycle_page1\").style.display=\"none\";");
		sb.append("}");
		sb.append("}");
		// Opens the page held in url, so task_cycle_click must have set url first. A non-empty
		// task_cycle_arg is Base64-encoded on the client and appended as the cycle_arg query
		// parameter.
		sb.append("function custom_page_show(){");
		sb.append("var select_task_cycle = document.getElementById(\"" + inputName + "\");");
		sb.append("var to_page = url;");
		sb.append("var cycle_arg = document.getElementById(\"task_cycle_arg\").value;");
		sb.append("if(cycle_arg!=''){");
		sb.append("var base64 =new Base64();");
		sb.append("cycle_arg =base64.encode(cycle_arg);");
		sb.append("to_page = to_page+'?cycle_arg='+cycle_arg;");
		sb.append("}");
		sb.append("window.open(to_page,'','');");
		sb.append("}");
		// Reads realvalue from the element whose id is inputName, the same id that dropDown passes
		// to rqDropDown as inputid.
		sb.append("function getCycleValue(){");
			sb.append("var cycleValue = $('#" + inputName + "').attr('realvalue');");
			sb.append("return cycleValue;");
		sb.append("}");
		sb.append("function getStartTimeValue(){");
			sb.append("return document.getElementById('task_starttime').value;");
		sb.append("}");
		// Writes the browser's current time into task_starttime as yyyy-MM-dd HH:mm:ss. Single
		// digits are padded, so hour 9 and minute 5 become 09:05.
		sb.append("function setStartTimeValue(){");
		sb.append("var nowd = new Date();");
		sb.append("var nowyear = nowd.getFullYear();");
		sb.append("var nowmonth = nowd.getMonth()+1;");
		sb.append("if(nowmonth<10){");
		sb.append("nowmonth ='0'+nowmonth;");
		sb.append("}");
		sb.append("var nowDate = nowd.getDate();");
		sb.append("if(nowDate<10){");
		sb.append("nowDate ='0'+nowDate;");
		sb.append("}");
		sb.append("var nowHour = nowd.getHours();");
		sb.append("if(nowHour<10){");
		sb.append("nowHour ='0'+nowHour;");
		sb.append("}");
		sb.append("var nowMin = nowd.getMinutes();");
		sb.append("if(nowMin<10){");
			sb.append("nowMin ='0'+nowMin;");
		sb.append("}");
		sb.append("var nowSec = nowd.getSeconds();");
		sb.append("if(nowSec<10){");
		sb.append("nowSec ='0'+nowSec;");
		sb.append("}");
		sb.append("document.getElementById('task_starttime').value = nowyear+'-'+nowmonth+'-'+nowDate+' '+nowHour+':'+nowMin+':'+nowSec;");
		sb.append("}");
		sb.append("</script>");
		
		// The comparison ignores case, so DIV also selects the div wrapper. Any value other than
		// div, not only tr, produces a table row.
		boolean isDivLayout = ("div".equals(layout.toLowerCase()))?true:false;
		
		if(isDivLayout){
			sb.append("<div role='cyclecomp' style='position:relative;left:0px;top:0px;width:100%;height:70px;text-align:left;'>");
		}else{
			sb.append("<tr role='cyclecomp'>");
		}
		sb.append("<div role='cycletype' style='margin-top:10px;text-align:left;'>");
		sb.append("<span role='typelabel' style='margin-left:12px'>");
		sb.append("任务周期类型："); 
		sb.append("</span>");
		ReadXml rx = new ReadXml();
		// dispvalue takes ReadXml's result for cycleValue and realvalue takes cycleValue itself.
		// Both are escaped because they sit inside double-quoted attributes.
		String textValue = rx.readXmlDom4j(this.cycleValue);
		// With no saved cycle, the span is written without dispvalue or realvalue attributes.
		if(cycleValue ==null||"".equals(cycleValue)){
			sb.append("<span role='typeinput' id=\"" + inputName + "_span\" style=\"width:184px;height:17px;margin-left:2px;\" ></span>");
		}else{
			sb.append("<span role='typeinput' id=\"" + inputName + "_span\" dispvalue=\""+escapeHtml(textValue)+"\" realvalue=\""+escapeHtml(this.cycleValue)+"\" style=\"width:184px;height:17px;margin-left:2px;\"></span>");
		}
		// The settings span is always written hidden; task_cycle_click on the client decides
		// whether to show it.
		sb.append("<span id=\"div_custom_cycle_page1\" role='typecustomset' style=\"width:50px;margin-left:10px;display:");
		if(this.hasArgs){
			sb.append("none;\">");
		}else{
			sb.append("none;\">");
		}
		sb.append("<a id=\"a_custom_cycle_page\" href=\"javascript:void(0);\" onclick=\"custom_page_show();\">设置</a>");
		// cycleArg holds the {args} of cycleValue when buildCycleOptions found its class.
		sb.append("<input type=\"hidden\" id=\"task_cycle_arg\" name=\"task_cycle_arg\" value=\""+escapeHtml(this.cycleArg)+"\" />");
		sb.append("</span>");
		sb.append("</div>");
		// dropDown's script defines d_22 and, on document ready, builds the widget inside the
		// typeinput span written above.
		sb.append(dropDown());
		sb.append("<div role='starttime' style='margin-top:10px;text-align:left;'>");
		sb.append("<span role='startlabel'>");
		sb.append("第一次执行时间：");
		sb.append("</span>");
		sb.append("<span role='startinput' style='margin-left:2px'>");
		// Prefilled with the escaped timeValue. setStartTimeValue can later overwrite it with the
		// current time.
		sb.append("<input type=\"text\" id=\"task_starttime\" name=\"task_starttime\" class=\"rqtime\"  monthNum=\"1\" value=\"" + escapeHtml(timeValue) + "\"/>");
		sb.append("</span>");
		//增加提示信息
		sb.append("<span role='starttips' style='margin-left:10px'>");
		sb.append("<span id=\"help1\" class=\"helptips\" style=\"margin-left:10px;\">");
		sb.append("<span class=\"helpButton\">&nbsp;</span>");
		sb.append("<div class=\"helpDivMsg\">");
		sb.append("该时间需为系统当前时间之后的时间，否则该任务不会被执行。");
		sb.append(" </div></span></span></div>");
		
		if(isDivLayout){
			sb.append("</div>");
		}else{
			sb.append("</tr>");
		}
		
		JspWriter out = pageContext.getOut();
		try {
			// An IOException while writing is only printed and not rethrown, so the page goes on
			// rendering.
			out.print(sb.toString());
		} catch (IOException eIO) {
			eIO.printStackTrace();
		}
		// 6 is the value of Tag.EVAL_PAGE, so the rest of the JSP page is evaluated after this
		// tag.
		return 6;
	}
	
	public int doStartTag() throws JspException{
		return 6;
	}
	
	/**
	 * Replaces the five characters that can break out of an HTML attribute or element, so a"b
	 * becomes a&quot;b. Null returns null, and every other character is copied unchanged.
	 */
	private static String escapeHtml(String s){
		if(s == null){
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Builds option markup from the config and, along the way, marks the first entry that matches
	 * cycleValue. An entry's value is its class, with {args} appended when an args attribute
	 * exists. A match is either an exact equal, or a cycleValue of the form name{arg} whose name
	 * equals that value; only the second case sets cycleArg and hasArgs. For example, cycleValue
	 * a.B{5,minute} against an entry with class a.B and no args selects that entry and sets
	 * cycleArg to 5,minute.
	 */
	private String buildCycleOptions(){
		StringBuffer sb = new StringBuffer();
		//调度自定义配置文件路径
		String reportConfig = PathUtils.getAppPhyPath()+"/mis2/custom/schedule/scheduleCustomConfig.xml";
		SAXBuilder sax = new SAXBuilder(); 
		File reportConfigFile = new File(reportConfig);
		Document doc = null;
		try {
			doc = sax.build(reportConfigFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Expects a root element holding cycles, which holds cycle elements. Each cycle carries
		// class and name attributes, with optional args and url.
		Element cyclesElement = doc.getRootElement().getChild("cycles");
		List cycleList = cyclesElement.getChildren("cycle");
		boolean hasFindClass = false;
		for(int i=0;i<cycleList.size();i++){
			Element cyclElement = (Element)cycleList.get(i);
			String cycleClass = cyclElement.getAttributeValue("class");
		    sb.append("<option value=\"");
		    if(cyclElement.getAttribute("args") != null){
		    	cycleClass = cycleClass + "{" + cyclElement.getAttributeValue("args") +"}";
		    } 
		    sb.append(cycleClass + "\" ");
		    // Only the first match is marked selected; later entries with the same value are left
		    // plain.
		    if(!hasFindClass){
			    // cycleValue is read with equals and indexOf, so it must be non-null here. Its
			    // default is the empty string.
			    if(cycleValue.equals(cycleClass)){
			    	sb.append("selected ");
			    	hasFindClass = true;
			    }else{
			    	// Both indexes must be above zero, so a value that starts with a brace,
			    	// meaning an empty class name, never matches.
			    	if(cycleValue.indexOf("{") > 0 && cycleValue.indexOf("}") > 0){
			    		int startNum = cycleValue.indexOf("{");
			    		int endNum = cycleValue.indexOf("}");
			    		String className = cycleValue.substring(0,startNum); 
			    		String classArg = cycleValue.substring(startNum + 1,endNum);
			    		if(className.equals(cycleClass)){
			    			sb.append("selected ");
			    			cycleArg = classArg;
			    			hasArgs = true;
			    			hasFindClass = true;
			    		}
			    	}
			    }		    	
		    }
		    // A url attribute is copied onto the option as linkValue.
		    if(cyclElement.getAttribute("url") != null){
		    	sb.append("linkValue=\"" + cyclElement.getAttributeValue("url") +"\"");
		    } 
		    sb.append(">");
			sb.append(cyclElement.getAttributeValue("name"));
			sb.append("</option>");
		}
		return sb.toString();
	}	
	/**
	 * 取得下拉框的内容
	 * @return 下拉框内容
	 */	
    public String dropDown(){  
        // Builds a script that defines the global d_22 as [value, label] pairs, hands it to
        // rqDropDown on the inputName_span element, and adds getCycleVal for choosing an entry by
        // value. The context path read here goes into the widget settings as apppath.
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String path = request.getContextPath();
    	StringBuffer sb=new StringBuffer();
    	//调度自定义配置文件路径
		String reportConfig = PathUtils.getAppPhyPath()+"/mis2/custom/schedule/scheduleCustomConfig.xml";
		SAXBuilder sax = new SAXBuilder(); 
		File reportConfigFile = new File(reportConfig);
		Document doc = null;
		try {
			doc = sax.build(reportConfigFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Element cyclesElement = doc.getRootElement().getChild("cycles");
		List cycleList = cyclesElement.getChildren("cycle");
	    sb.append("<script type=\"text/javascript\">");
	      sb.append("function create11(){");
	         sb.append("d_22 = [");
		    // For example, a cycle with class a.B, url cfg.jsp and name X becomes
		    // ["a.B{cfg.jsp}","X"]. Labels come from the name attribute in config order.
		    for(int i=0;i<cycleList.size();i++){
		    	Element cyclElement = (Element)cycleList.get(i);
				String cycleClass = cyclElement.getAttributeValue("class");
		    	// The last entry is split out only so that no trailing comma follows it; the other
		    	// branch is the same apart from that comma.
		    	if(i==cycleList.size()-1)
		    	{
		    		sb.append("[\"");
		    		if(cyclElement.getAttribute("args") != null){
				    	cycleClass = cycleClass + "{" + cyclElement.getAttributeValue("args") +"}";
				    } 
		    		else if(cyclElement.getAttribute("url") != null){
				    	// Like ReadXml: "class{args}" when args is present, else "class{url}".
				    	cycleClass = cycleClass + "{" + cyclElement.getAttributeValue("url") +"}";
				    } 
		    	    sb.append(cycleClass);
		            sb.append("\"");
		            sb.append(",");
		            sb.append("\"");
		            sb.append(cyclElement.getAttributeValue("name"));
		            sb.append("\"]");
		    	}
		    	else
		    	{
		    		sb.append("[\"");
		    		if(cyclElement.getAttribute("args") != null){
				    	cycleClass = cycleClass + "{" + cyclElement.getAttributeValue("args") +"}";
				    } 
		    		else if(cyclElement.getAttribute("url") != null){
				    	cycleClass = cycleClass + "{" + cyclElement.getAttributeValue("url") +"}";
				    } 
		    	    sb.append(cycleClass);
		            sb.append("\"");
		            sb.append(",");
		            sb.append("\"");
		            sb.append(cyclElement.getAttributeValue("name"));
		            sb.append("\"]");
		            sb.append(",");
		    	}
		      }
	         sb.append("]; ");
	         
	         // onchange names change_type, which doEndTag emits and which forwards the chosen
	         // value to task_cycle_click. inputid ties the widget to the id that getCycleValue
	         // reads.
	         sb.append("var settings22 = {");
	 		sb.append("\"apppath\":");
			sb.append("\"");
			sb.append(path);
			sb.append("\",");
			sb.append("\"datatype\":\"local\",");
	 		sb.append("\"source\":d_22,");   
	 		sb.append("\"multi\":false,");
	 		sb.append("\"onchange\":\"change_type\",");
	 		sb.append("\"inputid\":\""+this.inputName+"\"");	    
	 		sb.append("};");
	     sb.append("$('#");
	     sb.append(inputName +"_span");
	     sb.append("').rqDropDown(settings22);}");      
	    
	    //当页面文档结构加载完毕时执行
	     sb.append("$(document).ready(");
	     sb.append("function(){");
	     sb.append("create11();"); 
	     sb.append("}");
	     sb.append(");");
	     
	     // For each d_22 pair whose value equals val, this writes realvalue and dispvalue onto the
	     // span, and sets the inner input's realvalue and its shown label.
	     sb.append("function getCycleVal(val){");
	     sb.append("for(var i=0;i<d_22.length;i++){");
	     	sb.append("if(d_22[i][0] == val){");
	     		sb.append("$(\"#"+inputName+"_span\").attr(\"realvalue\",val).attr(\"dispvalue\",d_22[i][1]);");
	     		sb.append("$(\"#"+inputName+"_span input\").attr(\"realvalue\",val).val(d_22[i][1]);");
	     	sb.append("}");
		sb.append("}");
	 	sb.append("}");
	    sb.append("</script>");
		return sb.toString();
    }

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}
	
}
