/*
 * Offers regex constants for common name rules, each mapped to a Chinese tip in tipMap, plus two
 * checks that return null when a name passes and a message when it fails.
 */
package com.fendavik.common.utils;

import java.util.HashMap;
import java.util.Map;

public class NameValidator {

	/**
	 * 检查是否纯数字
	 */
	public static final String DIGITS = "^\\d+$";
	/**
	 * 检查是否字母
	 */
	public static final String LETTERS = "^[a-zA-Z]+$";
	/**
	 * 检查是否数字字母
	 */
	public static final String DIGIT_LETTERS = "^[a-zA-Z\\d]+$";
	/**
	 * 检查是否数字、字母、下划线
	 */
	public static final String DIGIT_LETTER_UNDERLINES = "^[a-zA-Z\\d_]+$";
	/**
	 * 检查是否数字、字母、中文、下划线
	 */
	public static final String DIGIT_EN_CN = "^[a-zA-Z\\d_\\u4e00-\\u9fa5]+$";
	/**
	 * 检查是中文
	 */
	public static final String CHINESE = "^[\\u4e00-\\u9fa5]+$";
	/**
	 * 检查是符合一般命名习惯
	 */
	public static final String NORMAL_NAME = "^[a-zA-Z_][a-zA-Z\\d_]*$";
	/**
	 * 检查是符合中文命名习惯
	 */
	public static final String NORMAL_NAME_CN = "^[a-zA-Z_\\u4e00-\\u9fa5][a-zA-Z\\d_\\u4e00-\\u9fa5]*$";
	/**
	 * 不合理的时候提醒语句
	 */
	public static Map<String, String> tipMap = new HashMap<String, String>();
	static {
		tipMap.put(DIGITS, "应由数字构成");
		tipMap.put(LETTERS, "应由字母构成");
		tipMap.put(DIGIT_LETTERS, "应由数字、字母构成");
		tipMap.put(DIGIT_LETTER_UNDERLINES, "应由数字、字母、下划线构成");
		tipMap.put(DIGIT_EN_CN, "应由数字、字母、中文、下划线构成");
		tipMap.put(CHINESE, "应由中文构成");
		tipMap.put(NORMAL_NAME, "应由数字、英文、下划线构成，数字不能开头");
		tipMap.put(NORMAL_NAME_CN, "应由数字、英文、下划线、中文构成，数字不能开头");
	}

	/**
	 * 对字符串实现一些常见规则的验证（静态）
	 * 
	 * @param toBeValidated
	 *            要校验的字符串
	 * @param regex
	 *            校验规则（正则表达式）
	 * @return 如果有问题，返回提示字符串；如果没有问题返回null
	 */
	public static String validate(String toBeValidated, String regex) {
		if (toBeValidated == null) {
			return "要校验的字符串是null";
		}
		// String.matches needs the whole string to match, and every pattern defined here needs at
		// least one character, so an empty string fails all of them.
		if (toBeValidated.matches(regex)) {
			return null;
		}
		String tip = null;
		// tipMap is keyed by the pattern text itself, so only these constants get a tip.
		// validate("9a", NORMAL_NAME) gives the name in brackets followed by that tip, while any
		// other regex gets a message quoting the pattern.
		if (tipMap.containsKey(regex)) {
			tip = "名字[" + toBeValidated + "]" + tipMap.get(regex);
		} else {
			tip = "名字[" + toBeValidated + "]不符合规则[" + regex + "]";
		}
		return tip;
	}

	/**
	 * 验证数据源名称的符合规范
	 */
	public static String validateDsName(String dsName) {
		String[] letters = { ".", "/", "\\", ":", "<", ">", "|", "!", "-", "+", "—", "(", ")" };
		// 不能以数字开头
		if (dsName.substring(0, 1).matches(DIGITS)) {
			return "名字[" + dsName + "]不能以数字开头";
		}
		// 长度不能超过 50
		if ((dsName.length() > 50)) {
			return "名字[" + dsName + "]长度不能超过50";
		}
		// Characters are tried in array order, so 'a.b-c' reports '.' rather than '-'.
		for (String letter : letters) {
			if (dsName.contains(letter)) {
				return "名字[" + dsName + "]中不能包含字符：" + letter;
			}
		}
		return null;
	}
}
