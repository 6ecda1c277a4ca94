/* Stand-in for the report engine's global parameter calculator: no global parameters are defined here. */
package com.ixrotor.eds.params;

import com.ixbeto.report4.usermodel.Context;

public class ParamUtils {
	/**
	 * Computes the global parameters into the context's session at login. This application defines
	 * none, so there is nothing to compute.
	 */
	public static void calcGlobalDisLogin(Context ctx, boolean login) {
	}
}
