/*
 * Small sample methods with fixed, simple results.
 */
package com.ixrotor.common.junit;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户类
 * 
 *
 */
public class User {
	public String getUser(String userName, String passWord) {
		// Joins the two values with "**", so ("a", "b") gives "a**b".
		return userName + "**" + passWord;
	}

	public String getRootUser() {
		return "root";
	}

	public int getSum(int a, int b) {
		return a + b;
	}
	
	public List<String> getUserList(int x, int y){
		// Ignores x and y and always returns the same three strings.
		List<String> result = new ArrayList<String>();
		result.add("aaa");
		result.add("bbb");
		result.add("ccc");
		return result;
	}
	
	public void insertUser(int userId ,String username,String password) {
		System.out.println("---------userId="+userId+";username="+username+";password="+password);
	}
}
