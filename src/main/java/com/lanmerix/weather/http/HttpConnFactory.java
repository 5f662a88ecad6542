/*
 * Starts each HTTP request on its own new thread and records it so it can be cancelled by request
 * id. doGet, both doPost forms and downloadFile follow one pattern: check the network, wrap the
 * work in an HttpClientRequest, start a thread that calls its matching method with the caller's
 * HttpCallBack, and add the request to the static httpClientList. cancelHttp walks that list,
 * interrupts matching threads and drops them.
 */
package com.lanmerix.weather.http;

import android.widget.Toast;

import com.lanmerix.weather.R;
import com.lanmerix.weather.ui.widget.ToastShow;
import com.lanmerix.weather.utils.DevicesTool;
import com.lanmerix.weather.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP联网工厂类<br>
 *
 */
public class HttpConnFactory {
    private static HttpConnFactory hcf;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it with a new
     * empty list, dropping the records of earlier requests.
     */
    public static List<HttpClientRequest> httpClientList;

    public HttpConnFactory() {
	httpClientList = new ArrayList<HttpClientRequest>();
    }

    /**
     * Lazily builds the single factory. The first call also creates HttpHandler, whose no-argument
     * Handler constructor ties it to the calling thread's Looper, so the first call belongs on a
     * thread that has one, such as the main thread.
     */
    public static HttpConnFactory getInstance() {
	if (hcf == null) {
	    hcf = new HttpConnFactory();
	    HttpHandler.newInstance();
	}
	return hcf;
    }

    /**
     * <b>Get请求<b><br>
     * 
     * @param requestId
     * @param url
     *            路径
     * @param hcb
     *            回调接口
     */
    public void doGet(final int requestId, final String url,
	    final HttpCallBack hcb, final String encoding) {
	Logger.systemOut("手机联网接入点是：" + DevicesTool.getAPN());
	// Without a network a NO_NETWORK message is posted, but the request is still started below.
	if (!DevicesTool.getInstance().checkNetWork()) {
	    HttpHandler.newInstance().sendEmptyMessage(HttpHandler.NO_NETWORK);
	}
	final HttpClientRequest hcr = new HttpClientRequest();
	Thread thread = new Thread(new Runnable() {
	    @Override
	    public void run() {
		hcr.httpDoGet(requestId, hcb, url, encoding);
	    }
	});

	// Recording the id and thread lets cancelHttp match and interrupt this request later; isRun is
	// the flag cancelHttp clears.
	hcr.requestid = requestId;
	hcr.thread = thread;
	hcr.isRun = true;
	httpClientList.add(hcr);
	thread.start();
    }

    /**
     * <b>对post请求类型的封装<b><br>
     * 
     * @param requestId
     * @param hcb
     * @param url
     *            路径 如：http://www.example.com
     * @param data
     * @param encoding
     *            如：UTF-8,GBK
     */
    public void doPost(final int requestId, final HttpCallBack hcb,
	    final String url, final Map<String, Object> data, final String encoding) {
	Logger.systemOut("手机联网接入点是：" + DevicesTool.getAPN());
	// Unlike doGet, a missing network shows the error toast directly instead of posting to
	// HttpHandler, and the post still goes ahead.
	if (!DevicesTool.getInstance().checkNetWork()) {
	    ToastShow.getInstance().showText(R.string.http_network_err, Toast.LENGTH_SHORT);
	}

	final HttpClientRequest hcr = new HttpClientRequest();
	Thread thread = new Thread() {
	    @Override
	    public void run() {
		hcr.httpDoPost(requestId, hcb, url, data, encoding);
	    }
	};
	thread.start();
	hcr.requestid = requestId;
	hcr.thread = thread;
	hcr.isRun = true;
	httpClientList.add(hcr);
    }
    /**
     * Same flow as the Map form, but the body reaches httpDoPost as an already built string.
     */
    public void doPost(final int requestId, final HttpCallBack hcb, final String url, final String data, final String encoding) {
	Logger.systemOut("手机联网接入点是：" + DevicesTool.getAPN());
	if (!DevicesTool.getInstance().checkNetWork()) {
	    ToastShow.getInstance().showText(R.string.http_network_err, Toast.LENGTH_SHORT);
	}
	
	final HttpClientRequest hcr = new HttpClientRequest();
	Thread thread = new Thread() {
	    @Override
	    public void run() {
		hcr.httpDoPost(requestId, hcb, url, data, encoding);
	    }
	};
	thread.start();
	hcr.requestid = requestId;
	hcr.thread = thread;
	hcr.isRun = true;
	httpClientList.add(hcr);
    }

    /**
     * <b>下载文件<b><br>
     * 
     * @param requestId
     *            请求ID
     * @param reserve
     *            保留参数
     * @param hcb
     *            回调接口
     * @param url
     *            请求路径
     * @param saveFolder
     *            保存文件夹名称
     * @param saveName
     *            保存文件名称
     */
    public void downloadFile(final int requestId, final Object reserve,
	    final HttpCallBack hcb, final String url, final String saveFolder,
	    final String saveName, final boolean isCache) {
	// reserve and isCache are only passed through to HttpClientRequest.downloadFile.
	if (!DevicesTool.getInstance().checkNetWork()) {
	    ToastShow.getInstance().showText(R.string.http_network_err, Toast.LENGTH_SHORT);
	}

	final HttpClientRequest hcr = new HttpClientRequest();
	Thread thread = new Thread() {
	    @Override
	    public void run() {
		hcr.downloadFile(requestId, reserve, hcb, url, saveFolder,
			saveName, isCache);
	    }
	};
	thread.start();
	hcr.requestid = requestId;
	hcr.thread = thread;
	hcr.isRun = true;
	httpClientList.add(hcr);
    }

    /**
     * <b>取消HTTP请求<b><br>
     * 
     * @param requestId
     */
    public void cancelHttp(int requestId) {
	// Removes every listed request with this id. Stepping i back after a remove stops the element
	// that slid into slot i from being skipped. An id with no match does nothing.
	for (int i = 0; i < httpClientList.size(); i++) {
	    HttpClientRequest hcr = httpClientList.get(i);
	    if (hcr != null && hcr.requestid == requestId) {
		hcr.thread.interrupt();
		hcr.isRun = false;
		httpClientList.remove(i);
		i--;
	    }
	}
    }
}
