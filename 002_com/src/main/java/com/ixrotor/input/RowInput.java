package com.ixrotor.input;

/**
 * 数据录入表 rt_res_input的bean
 * ，RowInputProcessor需要的信息
 *
 */
public class RowInput{
	private String resID;
	private String inputID;
	private String inputConfig;
	private String resRaq;
	
	private String commqyResID;
	private String commqyConfig;
	
	
	public RowInput(String resID,String inputID,String inputConfig,String resRaq,String commqyResID,String commqyConfig){
		this.resID = resID;
		this.inputID = inputID;
		this.inputConfig = inputConfig;
		this.resRaq = resRaq;
		
		this.commqyResID = commqyResID;
		this.commqyConfig = commqyConfig;
		
	}
	
	public RowInput(){
		
	}

	

	/**
	 * @return the resID
	 */
	public String getResID() {
		return resID;
	}

	/**
	 * @param reasID the reasID to set
	 */
	public void setResID(String reasID) {
		this.resID = reasID;
	}

	/**
	 * @return the inputID
	 */
	public String getInputID() {
		return inputID;
	}

	/**
	 * @param inputID the inputID to set
	 */
	public void setInputID(String inputID) {
		this.inputID = inputID;
	}

	/**
	 * @return the inputConfig
	 */
	public String getInputConfig() {
		return inputConfig;
	}

	/**
	 * @param inputConfig the inputConfig to set
	 */
	public void setInputConfig(String inputConfig) {
		this.inputConfig = inputConfig;
	}

	/**
	 * @return the resRaq
	 */
	public String getResRaq() {
		return resRaq;
	}

	/**
	 * @param resRaq the resRaq to set
	 */
	public void setResRaq(String resRaq) {
		this.resRaq = resRaq;
	}

	/**
	 * @return the commqyResID
	 */
	public String getCommqyResID() {
		return commqyResID;
	}

	/**
	 * @param commqyResID the commqyResID to set
	 */
	public void setCommqyResID(String commqyResID) {
		this.commqyResID = commqyResID;
	}

	/**
	 * @return the commqyConfig
	 */
	public String getCommqyConfig() {
		return commqyConfig;
	}

	/**
	 * @param commqyConfig the commqyConfig to set
	 */
	public void setCommqyConfig(String commqyConfig) {
		this.commqyConfig = commqyConfig;
	}

	
}
