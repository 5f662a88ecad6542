/*
 * Runs blocking HTTP requests on the calling thread and reports each outcome through HttpCallBack,
 * tagged with the caller's request id. httpDoGet and the form-encoded httpDoPost share the lazily
 * created Agreement.mHttpClient. The JSON httpDoPost and downloadFile each build a private client
 * and shut it down afterwards. Successful results reach the callback only while isRun is true;
 * failures are reported with code 0 and an empty string, and the GET and POST methods also post an
 * HttpHandler message naming the kind of failure. downloadFile streams the body into a temporary
 * file and hands back its final path instead of the body.
 */
package com.lanmerix.weather.http;

import com.lanmerix.weather.utils.Agreement;
import com.lanmerix.weather.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpClientRequest {
	/**
	 * Gates every success callback. It starts false and nothing in this class sets it, so a caller
	 * must set it to true first, or successful results are dropped without a callback or a log
	 * line. Failure callbacks ignore it.
	 */
	boolean isRun;
	int requestid;
	Thread thread;
	
	/**
	 * HttpGet方式请求
	 * @param requestid 请求码
	 * @param httpCallBack 回调监听
	 * @param requestURL url
	 * @param charSet  编码
	 * */
	@SuppressWarnings("deprecation")
	public void httpDoGet(final int requestid, 
				  		  final HttpCallBack httpCallBack,
				  		  final String requestURL,
				  		  String charSet) {
		// An empty or blank charSet falls back to UTF-8; the charset only decodes the response
		// body.
		if(charSet == null || charSet.trim().length() < 1) {
			charSet = "UTF-8";
		}
		
		String xurl = requestURL;
		if (!xurl.startsWith("http://") && !xurl.startsWith("https://"))
			xurl = "http://" + xurl;
		Logger.systemOut("requestURL-->"+xurl);
		
		HttpClient hc;
		// The client is created on first use and then reused by every later GET and form POST, so
		// its connection state and parameters are shared across calls.
		if(Agreement.mHttpClient == null) {
			Agreement.mHttpClient = new DefaultHttpClient();
			hc = Agreement.mHttpClient;
		}else {
			hc = Agreement.mHttpClient;
		}
		
		BufferedReader br = null;
		final int timeoutConnection = 15000;
		HttpGet hg = new HttpGet();
		// The 15000 ms connect timeout is set on the shared client's parameters, so it applies to
		// every request that client makes, not just this one.
		hc.getParams().setParameter("http.connection.timeout", timeoutConnection);
		try{
			// A URL with characters that are illegal in a URI, such as a space, makes this throw;
			// the generic catch then reports it as SERVER_NOT_RESPONSE.
			hg.setURI(new URI(xurl));
			HttpResponse response = hc.execute(hg);
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charSet));
			
			StringBuffer sb = new StringBuffer("");
			String result = "";
			String NL = System.getProperty("line.separator");
			// Each line is re-terminated with the platform separator, so CRLF bodies come back
			// with the local line ending and a non-empty result always ends with one separator. An
			// empty body gives an empty string.
			while((result = br.readLine()) != null){
				sb.append(result + NL);
			}
			br.close();
			// Nulling the reader keeps the finally block from closing it a second time.
			br = null;
			
			// The status is passed on unchanged, so a 404 or 500 still reaches the callback with
			// whatever body the server sent; only exceptions produce code 0.
			int statusCode = response.getStatusLine().getStatusCode();
			if(isRun) {
				if(httpCallBack != null)
					httpCallBack.httpCallBack(requestid, null, statusCode, sb.toString());
				Logger.systemOut("requestId-->" + requestid + "&&code-->" + statusCode + "&&-->" + sb.toString());
			}
			
		}catch(ClientProtocolException e){
			// Catch order matters: ClientProtocolException and ConnectTimeoutException are
			// IOException subtypes, so they must come before the catch of Exception to get their
			// own HttpHandler message.
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestid, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.NET_WORK_ERROR).sendToTarget();
			Logger.exceptionOut(e);
		}catch(ConnectTimeoutException e){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestid, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.TIME_OUT).sendToTarget();
			Logger.exceptionOut(e);
		}catch(Exception ex){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestid, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.SERVER_NOT_RESPONSE).sendToTarget();
			Logger.exceptionOut(ex);
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					Logger.exceptionOut(e);
				}
			}
		}
	}
	
	/**
	 * HttpPost方式请求
	 * @param requestId
	 * @param httpCallBack 请求回调
	 * @param requestURLParam url
	 * @param postParmeters 参数
	 * @param charSet 类型
	 * */
	@SuppressWarnings("deprecation")
	public void httpDoPost(final int requestId, 
						   final HttpCallBack httpCallBack,
						   String requestURLParam,
						   final Map<String, Object> postParmeters,
						   String charSet) {
		// Charset and scheme handling match httpDoGet; here too the charset only decodes the
		// reply, because the form body is always encoded as UTF-8.
		if(charSet == null || charSet.trim().length() < 1) {
			charSet = "UTF-8";
		}
		
		String xurl = requestURLParam;
		if (!xurl.startsWith("http://") && !xurl.startsWith("https://"))
			xurl = "http://" + xurl;
		Logger.systemOut("requestURL-->"+xurl);
		
		HttpPost httpRequest = null;
		BufferedReader br = null;
		HttpClient hc;
		if(Agreement.mHttpClient == null) {
			Agreement.mHttpClient = new DefaultHttpClient();
			hc = Agreement.mHttpClient;
		}else {
			hc = Agreement.mHttpClient;
		}
		
		hc.getParams().setParameter("http.connection.timeout", 15000);
		httpRequest = new HttpPost(xurl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The map is read before the try, so a null map throws to the caller with no callback.
		// Each value passes through String.valueOf, so a null value is sent as the text null; for
		// example, {a=x, b=3} becomes a=x&b=3 in the map's iteration order.
		for(String key : postParmeters.keySet()){
			String value = String.valueOf(postParmeters.get(key));
			Logger.systemOut("key-->" + key + "&&value-->" + value);
			params.add(new BasicNameValuePair(key, value));
		}
		try{
			UrlEncodedFormEntity entitys = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(entitys);
			HttpResponse response = hc.execute(httpRequest);
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charSet));
			
			StringBuffer sb = new StringBuffer("");
			String temp = "";
			String NL = System.getProperty("line.separator");
			while((temp = br.readLine()) != null){
				sb.append(temp + NL);
			}
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.systemOut("HttpClientDoGetPost"+sb.toString());
			
			if(isRun) {
				if(httpCallBack != null)
					httpCallBack.httpCallBack(requestId, null, statusCode, sb.toString());
				Logger.systemOut("requestId-->" + requestId + "&&code-->" + statusCode + "&&-->" + sb.toString());
			}
		}catch(NoHttpResponseException e){
			// Unlike httpDoGet, only NoHttpResponseException maps to NET_WORK_ERROR here; a
			// ClientProtocolException falls through to the generic branch as SERVER_NOT_RESPONSE.
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.NET_WORK_ERROR).sendToTarget();
			Logger.exceptionOut(e);
		}catch(ConnectTimeoutException e){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.TIME_OUT).sendToTarget();
			Logger.exceptionOut(e);
		}catch(Exception ex){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.SERVER_NOT_RESPONSE).sendToTarget();
			Logger.exceptionOut(ex);
		}finally{
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					Logger.exceptionOut(e);
				}
			}
		}
	}
	
	/**
	 * HttpPost方式请求
	 * @param requestId
	 * @param httpCallBack 请求回调
	 * @param requestURLParam url
	 * @param postParmeters 参数
	 * @param charSet 类型
	 * */
	@SuppressWarnings("deprecation")
	public void httpDoPost(final int requestId, 
						   final HttpCallBack httpCallBack,
						   String requestURLParam,
						   final String postParmeters,
						   String charSet) {
		// In this JSON variant, postParmeters is sent verbatim as the request body, labelled
		// application/json and encoded as UTF-8.
		if(charSet == null || charSet.trim().length() < 1) {
			charSet = "UTF-8";
		}
		
		String xurl = requestURLParam;
		if (!xurl.startsWith("http://") && !xurl.startsWith("https://"))
			xurl = "http://" + xurl;
		Logger.systemOut("requestURL-->"+xurl);
		Logger.systemOut("data-->"+postParmeters);
		
		HttpPost httpRequest = null;
		BufferedReader br = null;
		// A fresh client is built for each call instead of the shared one. The timeout set next
		// therefore stays local, and the finally block can shut this client down without touching
		// other requests.
		HttpClient hc = new DefaultHttpClient();
		hc.getParams().setParameter("http.connection.timeout", 15000);
		httpRequest = new HttpPost(xurl);
		try{
			httpRequest.addHeader("Content-Type", "application/json");
			httpRequest.setEntity(new StringEntity(postParmeters,"UTF-8"));
			HttpResponse response = hc.execute(httpRequest);
			br = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charSet));
			
			StringBuffer sb = new StringBuffer("");
			String temp = "";
			String NL = System.getProperty("line.separator");
			while((temp = br.readLine()) != null){
				sb.append(temp + NL);
			}
			int statusCode = response.getStatusLine().getStatusCode();
			Logger.systemOut("HttpClientDoGetPost"+sb.toString());
			
			if(isRun) {
				if(httpCallBack != null)
					httpCallBack.httpCallBack(requestId, null, statusCode, sb.toString());
				Logger.systemOut("requestId-->" + requestId + "&&code-->" + statusCode + "&&-->" + sb.toString());
			}
		}catch(NoHttpResponseException e){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.NET_WORK_ERROR).sendToTarget();
			Logger.exceptionOut(e);
		}catch(ConnectTimeoutException e){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.TIME_OUT).sendToTarget();
			Logger.exceptionOut(e);
		}catch(Exception ex){
			if(httpCallBack != null)
				httpCallBack.httpCallBack(requestId, null, 0, "");
			HttpHandler.newInstance().obtainMessage(HttpHandler.SERVER_NOT_RESPONSE).sendToTarget();
			Logger.exceptionOut(ex);
		}finally{
			// Shutting down the connection manager releases this private client's connections
			// whether the request succeeded or failed.
			hc.getConnectionManager().shutdown();
			if(br != null){
				try {
					br.close();
				} catch (IOException e) {
					Logger.exceptionOut(e);
				}
			}
		}
	}
	
	
	
	public void downloadFile(final int reqId, final Object reserveData, final HttpCallBack httpCallBack,
			String requestURLParam, final String saveFolder, final String saveName, final boolean caCheFlag){
		
		// The caller's reserveData is passed back unchanged in every callback. httpCallBack is
		// invoked without a null check, so it must not be null.
		String xurl = requestURLParam;
		if (!xurl.startsWith("http://") && !xurl.startsWith("https://"))
			xurl = "http://" + xurl;
		Logger.systemOut("downlaod--"+ reqId +"--requestURL-->"+xurl);
		
		InputStream media = null;
		HttpClient hc = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet();
		hc.getParams().setParameter("http.connection.timeout", 15000);
		
		File file = null;
		try {
			int statuCode = 0;
			// Missing folders, parents included, are created before the request so the file can be
			// written.
			File dir = new File(saveFolder);
			if (!dir.exists())
				dir.mkdirs();
			
			URL mURL = new URL(xurl);
			// Rebuilding the URI from the URL's parts lets the multi-argument URI constructor
			// quote illegal characters: a path like /img/a b.png is sent as /img/a%20b.png instead
			// of failing. A port of -1 means the URL gave none, and URI treats it as undefined.
			URI uri = new URI(mURL.getProtocol(), null, mURL.getHost(), mURL.getPort(), mURL.getPath(), mURL.getQuery(), null);
			getRequest.setURI(uri);
			HttpResponse response = hc.execute(getRequest);
			media = response.getEntity().getContent();
			statuCode = response.getStatusLine().getStatusCode();
			
			// Example: saveFolder /data/pic with saveName radar.png gives /data/pic/radar.png; a
			// folder that already ends in a slash gets no second one.
			String savePath = "";
			if (saveFolder.endsWith("/"))
				savePath = saveFolder + saveName;
			else
				savePath = saveFolder + "/" + saveName;
			
			// With caCheFlag set, the cache suffix becomes part of savePath, so the temporary
			// file, the final name and the reported path all carry it.
			if (caCheFlag)
				savePath += Agreement.CACHE_SUFFIX;
			
			// The body is first written to savePath plus .download; a leftover file from an
			// earlier attempt is deleted so writing starts from an empty file.
			file = new File(savePath + ".download");
			if (file.exists()) {
				file.delete();
			}
			Logger.systemOut("download file--savePath-->"+file.getPath());
			file.createNewFile();
			
			// In rwd mode each chunk's content is written through to storage synchronously. The
			// try-with-resources closes the file even if reading the stream fails.
			try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
				byte b[] = new byte[1024];
				int j = 0;
				while ((j = media.read(b, 0, 1024)) != -1) {
					raf.write(b, 0, j);
				}
			}
			media.close();
			
			if (file != null) {
				// The whole body is saved before the status is checked. Any status other than 200
				// discards it, and only a 200 renames the temporary file onto savePath.
				if (statuCode != 200) {
					file.delete();
				} else {
					File renameFailt = new File(savePath);
					file.renameTo(renameFailt);
				}
				
			}
			
			if (isRun) {
				// savePath is reported even when the status was not 200 and the file was deleted,
				// so callers must check the code before opening the file.
				httpCallBack.httpCallBack(reqId, reserveData, statuCode, savePath);
				Logger.systemOut("requestId-->" + reqId + "&&code-->" + statuCode + "&&-->" + savePath);
			}
		} catch (Exception e) {
			// Any failure, including a bad URL or a disk error, removes the partial temporary file
			// and reports code 0 with an empty path. Unlike the other methods, no HttpHandler
			// message is posted here and isRun is not checked.
			if (file != null)
				file.delete();
			Logger.exceptionOut(e);
			httpCallBack.httpCallBack(reqId, reserveData, 0, "");
		}finally{
			// The private client is shut down on every path, success or failure.
			hc.getConnectionManager().shutdown();
		}
	}
}
