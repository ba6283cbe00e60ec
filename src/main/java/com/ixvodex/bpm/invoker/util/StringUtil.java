/*
 * Holds string helpers for web service results: trimming a timestamp string, labelling an entry
 * state number, and a console tool that escapes pasted text for use in a Java string literal.
 */
package com.ixvodex.bpm.invoker.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;


@SuppressWarnings("unchecked")
public final class StringUtil {

	/**
	 * Runs the console tool, which reads standard input until it ends.
	 */
	public static void main(String[] args) throws Exception {
		StringUtil stringUtil = new StringUtil();

		stringUtil.getAlineStr();

	}


	/**
	 * Turns the "T" separator into a space and cuts the text before the first "+", or if there is
	 * none, before the last "-"; "aTb+08:00" gives "a b". Text with neither "+" nor "-" gives
	 * position -1, and substring then throws.
	 */
	public static String getDateString(String strDate) {
		String retStr = strDate;
		if (strDate != null) {
			retStr = strDate.replaceAll("T", " ");

			int position = retStr.indexOf("+");
			if (position == -1) {
				position = retStr.lastIndexOf("-");
			}
			retStr = retStr.substring(0, position);
		}
		return retStr;
	}

	public static String getEntryState(int state) {
		Map map = new HashMap();
		map.put("0", "创建");
		map.put("1", "运行中");
		map.put("2", "结束");
		map.put("3", "中止");
		map.put("4", "暂停");
		map.put("5", "未知");
		// The int is turned into a string key, so any state outside 0 to 5 misses and falls back
		// to the same text as 5.
		String message = (String) map.get(state + "");
		if (message == null) {
			message = "未知";
		}
		return message;
	}

	public void getAlineStr() throws Exception {
		System.out.println("请输入soapString:");
		BufferedReader stdin = new BufferedReader(new InputStreamReader(
				System.in));
		System.out.println();
		System.out.println();
		String retStr = "";
		String line = "";
		// Each new line is appended, and the whole text gathered so far is printed again, so the
		// output grows with every line.
		while ((line = stdin.readLine()) != null) {
			retStr = retStr + line;
			// In the replacement, the first escaped pair gives a literal backslash, so a"b is
			// printed as a\"b.
			String escaped = retStr.replaceAll("\"", "\\\\\"");
			escaped = "<?xml version=\\\"1.0\\\" encoding=\\\"UTF-8\\\"?>"
					+ escaped;
			System.out.println(escaped);
		}
	}
}
