/* Stand-in for the licence engine's function entry (the licence stand-in lists none). */
package com.ixrotor.license;

public class FunctionInfo {
}
