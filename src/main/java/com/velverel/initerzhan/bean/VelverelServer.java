/*
 * The channel list is created eagerly and returned live, so callers add channels to it directly.
 */
package com.velverel.initerzhan.bean;

import java.util.ArrayList;

/**
 * 大区服务器及其渠道
 */
public class VelverelServer {
	private ArrayList<VelverelChannel> channellist = new ArrayList<VelverelChannel>();

	public ArrayList<VelverelChannel> getChannellist() {
		return channellist;
	}
}
