/*
 * Turns HTTP error codes, sent as Message.what, into short toasts through one lazily created
 * shared handler.
 */
package com.lanmerix.weather.http;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanmerix.weather.R;
import com.lanmerix.weather.ui.widget.ToastShow;

/**
 * 
 *HTTP错误回调提示处理器<br>
 *
 */
public class HttpHandler extends Handler {
	public static final int SERVER_NOT_RESPONSE = 0; //服务器无响应
	public static final int NO_NETWORK = 1; //无网络
	public static final int TIME_OUT = 2; //超时
	public static final int NET_WORK_ERROR = 3; //网络错误
	public static final int NO_HTTP_RESPONSE = 4; //无HTTP响应
	
	private static HttpHandler handler;
	/**
	 * Creates the handler on the first call; Handler's no-argument constructor binds it to the
	 * calling thread's Looper, and handleMessage then runs on that thread.
	 */
	public static HttpHandler newInstance(){
		if(handler == null){
			handler = new HttpHandler();
		}
		return handler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case SERVER_NOT_RESPONSE:
			ToastShow.getInstance().showText(R.string.http_server_err, Toast.LENGTH_SHORT);
			break;

		case NO_NETWORK:
			ToastShow.getInstance().showText(R.string.http_no_network, Toast.LENGTH_SHORT);
			break;
			
		case TIME_OUT:
			ToastShow.getInstance().showText(R.string.http_time_out, Toast.LENGTH_SHORT);
			break;

		case NET_WORK_ERROR:
			ToastShow.getInstance().showText(R.string.http_network_err, Toast.LENGTH_SHORT);
			break;
		// Shows the same server error text as SERVER_NOT_RESPONSE; unknown codes fall to default
		// and show nothing.
		case NO_HTTP_RESPONSE:
			ToastShow.getInstance().showText(R.string.http_server_err, Toast.LENGTH_SHORT);
			break;			

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
