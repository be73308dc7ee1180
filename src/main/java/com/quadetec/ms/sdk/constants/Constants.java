/*
 * Holds the SDK version string that MSSDK.getSDKVersion returns.
 */
package com.quadetec.ms.sdk.constants;

public class Constants {
	
	public static final String SDK_VERSION = "1.2";

}
