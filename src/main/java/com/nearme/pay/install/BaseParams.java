/*
 * Holds the payment service's package name and picks the base address of its server once, when the
 * class loads, from the environment code in EnvConstants.ENV. The upgrade-check URL that
 * UpgradeHelper posts to is that base plus "Upgrade".
 */
package com.nearme.pay.install;

import com.oppo.common.EnvConstants;

public class BaseParams
{
	public final static int ENV_RELEASE = 0;
	public final static int ENV_TEST = 1;
	public final static int ENV_DEV = 2;
	public static final int ENV_GAMMA = 3;
	
	/**
	 * Static fields are initialised in textual order, so this must stay above CHECKUPGRADEURL,
	 * which reads it during the same initialisation.
	 */
	public static final String INSIDEHOST = getHost();
	
	//用于请求检查升级URL
	public static String CHECKUPGRADEURL = INSIDEHOST + "Upgrade" ;
	
	public static String APP_PACKAGENAME ="com.nearme.pay";

	private static String  getHost() 
	{
		String result = "http://release.example/paysvc/";
		try
		{
			switch (EnvConstants.ENV) 
			{
			case ENV_RELEASE:
				result = "http://release.example/paysvc/";
				break;
			case ENV_TEST:
				result = "http://test.example:8081/paysvc/";
				break;
			case ENV_DEV:
				result = "http://dev.example:8087/paysvc/";
				break;
			case ENV_GAMMA:
				result = "http://gamma.example/paysvc/";
				break;
			default:
				result = "http://release.example/paysvc/";
				break;
			}
		}
		catch (Exception e)
		{
		}
		catch (NoClassDefFoundError error) 
		{
			// Reached when EnvConstants cannot be loaded at runtime; the release host is used
			// then.
			error.printStackTrace();
			result = "http://release.example/paysvc/";
		}

		return result;
	}
}
