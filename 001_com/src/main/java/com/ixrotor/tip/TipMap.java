/*
 * Loads help tips from a UTF-8 text file of "id:content" lines into a HashMap when constructed,
 * then answers lookups by id. A line without a colon throws, which ends loading; tips read before
 * that line are kept.
 */
package com.ixrotor.tip;

import com.fendavik.config.utils.GezConfigUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * <p/>
 * 提示信息管理的map<br>
 */
public class TipMap {

	public static final String HELPTIP_FILEPATH = "/WEB-INF/gezConfig/gezComponents/rqtips/helpTip.txt";

	private HashMap<String, Tip> tips = new HashMap<String, Tip>();

	public TipMap() {

		InputStream is = null;
		BufferedReader br = null;
		try {
			is = GezConfigUtil.loadFile("mis2/gezComponents/config/rqtips/helpTip.txt");
			// The file is decoded as UTF-8.
			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = br.readLine();
			while (line != null) {
				parseTipLine(line);
				line = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解析提示信息行
	 * 
	 * @param line
	 */
	private void parseTipLine(String line) throws Exception {
		// Empty lines are skipped.
		if (line == null || "".equals(line)) {
			return;
		}

		// The split happens at the first colon, so content may contain colons: "save:Click: here"
		// gives id "save" and content "Click: here". A repeated id replaces the earlier tip.
		int pos = line.indexOf(":");
		if (pos != -1) {
			String id = line.substring(0, pos);
			String content = line.substring(pos + 1);
			Tip tip = new SimpleTip(id, content);
			tips.put(id, tip);
		} else {
			throw new Exception("帮助提示信息格式错误...");
		}
	}

	/**
	 * 根据提示信息ID获取提示信息
	 * 
	 * @param id
	 *            提示信息ID
	 * @return 提示信息对象
	 */
	public Tip query(String id) {
		return tips.get(id);
	}

	/**
	 * 得到所有提示信息(以id为键)
	 * 
	 */
	public HashMap<String, Tip> queryAllTipsId() {
		// Returns the internal map itself, so changes made by callers affect later queries.
		return tips;
	}

}
