/*
 * Serves web-application JavaScript with context-path data added. dispatch strips the context path
 * to find the resource and reads it as UTF-8 through readStream. It appends a snippet that sets
 * window.contextPath, and jQuery's contextPath when jQuery is defined, then fills one marker
 * comment before writing the script. A missing resource returns false and nothing is written.
 */
package com.fendavik.filter.dispatchers;

import com.fendavik.icon.IconFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JSFileDispatcher extends DefaultDispatcher {

	@Override
	public boolean dispatch(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String path = request.getRequestURI();
		String ctxPath = request.getContextPath();
		path = path.substring(ctxPath.length());
		InputStream is = request.getSession().getServletContext().getResourceAsStream(path);
		if(is==null){
			return false;
		}else{
			StringBuffer js = new StringBuffer();
			js = readStream(is, "UTF-8");
			
			String toInject = new StringBuilder().append("if(typeof(jQuery)!='undefined'){")
					.append("$.extend({contextPath:'")
					.append(request.getContextPath())
					.append("'});}")
					.append("window.contextPath='")
					.append(request.getContextPath())
					.append("';").toString();
			js.append(toInject);
			if(path.endsWith("/mis2/gezComponents/jquery/jquery.js")){
				// Only jquery.js gets the snippet a second time, at its marker; the index is
				// unaffected by the earlier append, which only added to the end.
				int index = js.indexOf("/** inject ContextPath **/");
				if(index!=-1){
					js.insert(index, toInject);
				}
			}else{
				StringBuffer iconsBuffer = new StringBuffer();
				Map<String, String> icons = IconFactory.getIcons();
				Set<String> names = icons.keySet();
				for(String name : names){
					// Each icon becomes a line like save: 'icon-save', and the unknown entry
					// follows the last comma.
					iconsBuffer.append(name+": '" + icons.get(name) + "', \n");
				}
				iconsBuffer.append("unknown:'unknown'\n");
				int index = js.indexOf("/** inject icons **/");
				if(index!=-1){
					js.insert(index, iconsBuffer.toString());
				}
			}
			response.addHeader("Content-Type", "application/javascript");
			response.getWriter().print(js.toString());
			return true;
		}
	}
	
	/**
	 * Joins lines with \n, so line endings become \n and a final newline is added; a read error
	 * ends reading silently and returns the text read so far.
	 */
	private StringBuffer readStream(InputStream is, String charset){
		StringBuffer sb = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is,charset));
			String temp = br.readLine();
			while (temp != null) {
				sb.append(temp + "\n");
				temp = br.readLine();
			}
		} catch (IOException e ) {
		}finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return sb;
	}

}
