/*
 * Holds a shared server list and a descending selection sort that keeps ids paired with their
 * times.
 */
package name.wwd.util;

import com.velverel.initerzhan.bean.VelverelServer;

import java.util.ArrayList;

public class JsontrUtil {
	// 大区服务器列表
	public static ArrayList<VelverelServer> dataserverList = new ArrayList<VelverelServer>();

	/**
	 * 选择排序, times从大到小, ids随times一起移动
	 */
	public static void doChooseSortDown(long[] times, int[] ids) {
		// ids must be at least as long as times; for example, times {5,9,7} with ids {1,2,3}
		// becomes {9,7,5} with {2,3,1}, and an empty or one-element array is left unchanged.
		for (int i = 0; i < times.length - 1; i++) {
			int max = i;
			for (int j = i + 1; j < times.length; j++) {
				if (times[j] > times[max]) {
					max = j;
				}
			}
			long time = times[i];
			times[i] = times[max];
			times[max] = time;
			int id = ids[i];
			ids[i] = ids[max];
			ids[max] = id;
		}
	}
}
