package com.sydanex.listening;

/**
 * 权限控制
 */
public final class Manifest {
	
	  /**
	   * Local constant for the alarm permission string.
	   */
	  public static final class permission {
		  
		    /** Allows an application to create an alarm. */
		    public static final String SET_ALARM="com.android.alarm.permission.SET_ALARM";
		    
		 };
}
