/*
 * Registers an object and then, recursively, the children it lists, calling execute and then hook
 * for each, down to MAX_LEVEL levels.
 */
package com.ixrotor.v4Register;

import java.util.List;

public abstract class Register {
	public static int MAX_LEVEL = 3;
	private int counter = 1;//记录层数
	
	//具体实现注册方法，先写入数据库
	protected abstract void execute(RegistObject obj);
	
	//注册之后执行的方法
	protected void hook(RegistObject obj){
		
	}
	
	public final void regist(RegistObject obj){
		// counter is 1 for the top object, so with MAX_LEVEL 3 the fourth level is skipped; a
		// negative MAX_LEVEL removes the limit.
		if(MAX_LEVEL>=0 && counter>MAX_LEVEL){
			return;
		}
		execute(obj);
		hook(obj);
		
		List<RegistObject> list = obj.listRegistObjects();
		if(list!=null){
			for(RegistObject o:list){
				this.counter++;
				regist(o);
				this.counter--;
			}
		}
	}
	
	protected int getCounter(){
		return this.counter;
	}
	
}
