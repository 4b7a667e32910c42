/*
 * Empty type with no fields or methods of its own.
 */
package com.velverel.initerzhan.bean;

public class UserAccout {
}
