/*
 * Constants holding the full names of two Android permissions, for use in code.
 */
package com.mivino.legendstd.vivo;

public final class Manifest
{
	public static final class permission
	{
		public static final String CHANGE_NETWORK_STATE = "android.permission.CHANGE_NETWORK_STATE";

		public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
	}
}
