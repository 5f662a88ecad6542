/*
 * Receives each request's id, caller data, HTTP status (0 on failure) and body text or saved path.
 */
package com.lanmerix.weather.http;

public interface HttpCallBack {
	public void httpCallBack(int requestId, Object reserve, int code, String msg);
}
