/*
 * Declares native methods for a third-party login callback and for logout.
 */
package com.velverel.ww;

public class javatoc {
	//接口函数申明

    // 第三方登录的回调接口
    public native void thirdlogincallback(String msg);
    // 注销登录
    public native void logout();
}
