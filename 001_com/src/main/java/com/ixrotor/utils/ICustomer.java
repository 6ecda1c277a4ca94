package com.ixrotor.utils;

/**
 * A customer's own data processing step (see com.ixrotor.ngr.data.example.NGRCustomer).
 */
public interface ICustomer {

	/** Runs the step and returns its result text. */
	String execute(String param1, String param2);
}
