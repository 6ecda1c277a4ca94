/*
 * Turns console arguments into a name-to-value map checked against a comma-separated list of
 * allowed names, read either as name=value pairs or by position.
 */
package com.fendavik.tools.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制台参数处理工具类；
 * 配置起来非常方便，类似于高级语言传递的命名参数；
 * 
 */
public class ParamUtil {
	
	/**
	 * 解析参数，参数具体用的时候再取；
	 * 
	 * @param argNames	参数名列表，按顺序逗号分隔。
	 * @param args		程序传入的参数，支持 1=aaa 2=bbb 或 aaa bbb 2种模式。
	 * @return
	 * @throws Exception
	 */
	public static Map<String, String> parseParameters(String argNames, String[] args) throws Exception {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String[] argNameArr = argNames.split(",");
		boolean isNewArg = true;//是否是新模式的参数；
		
		// Named mode is used only if every argument contains =. One bare argument switches the
		// whole list to positional, and an empty args array yields an empty map.
		for (int i = 0; i < args.length; i++) {
			String consoleArg = args[i];
			if(consoleArg.indexOf("=")==-1){
				isNewArg = false;
			}
		}
		if (isNewArg) {	//新模式的参数，例如 "1=aaa 2=bbb"
			for (int i = 0; i < args.length; i++) {
				String consoleArg = args[i];
				// Splitting at the first = keeps any later ones in the value, e.g. srcFile=a=b
				// maps srcFile to a=b; a repeated name keeps its last value.
				String[] nameVal = consoleArg.split("=", 2);
				String name = nameVal[0];
				String value = nameVal[1];
				boolean hasName = false;
				for (int p = 0; p < argNameArr.length; p++) {
					if(name.equals(argNameArr[p])){
						hasName = true;
					}
				}
				if(!hasName){//如果没有对应的名称，应该报错或给出提示；
					throw new Exception("异常信息：没有参数名为 "+name+" 的参数！");
				}
				paramsMap.put(name, value);
			}
		} else {		//老模式的参数，例如 "aaa bbb"
			// Positional mode needs exactly one value per name; names are not trimmed, so a, b
			// defines a name with a leading space.
			if(argNameArr.length != args.length){
				throw new Exception("异常信息：参数名的个数和参数值的个数不相同！");
			}
			for (int i = 0; i < args.length; i++) {
				String consoleArg = args[i];
				paramsMap.put(argNameArr[i], consoleArg);
			}
		}
		
		return paramsMap;
	}
	
	public static void main(String[] args) {
		try {
			String[] arg = {"aaa","bbb","ccc","ddd"};
			Map<String, String> params = parseParameters("srcFile,targetFile,resultFile,fileType",arg);
			System.out.println("srcFile="+params.get("srcFile"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
}
