/*
 * Holds the log tag and a process-wide static debug flag.
 */
package com.quadetec.ms.sdk.debugging;

public class D {
	
	public static final String TAG = "MSSDK";
	public static boolean DEUBG = false;
	
	public void setDebugEnable(boolean enabled) {
		DEUBG = enabled;
	}

}
