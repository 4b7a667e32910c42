package com.oppo.common;

/**
 * Stand-in for the pay service's environment switch that BaseParams reads: 0 is release.
 */
public class EnvConstants {
	public static int ENV = 0;
}
