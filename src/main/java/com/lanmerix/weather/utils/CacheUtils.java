/*
 * Reads and writes small text caches. saveStrToCache replaces a file's contents with a string,
 * readStrFromCache returns a file's text or an empty string when the file is absent, and
 * readStrFromRaw loads a raw resource as UTF-8. All three log I/O errors through Logger instead of
 * throwing.
 */
package com.lanmerix.weather.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CacheUtils {

	/**
	 * 将String类型的数据缓存到本地
	 * 
	 * @param savePath
	 *            本地路径
	 * @param fileValue
	 *            缓存数据
	 */
	public static void saveStrToCache(String savePath, String fileValue) {
		File localFile = new File(savePath);
		try {
			if (localFile.exists()) {
				localFile.delete();
			}
			// The parent directory must already exist; otherwise this throws IOException, which is
			// logged and nothing is written.
			localFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(localFile);
			// getBytes uses the platform default charset, which matches the FileReader used when
			// reading the file back.
			fos.write(fileValue.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			Logger.exceptionOut(e);
		} catch (IOException e) {
			Logger.exceptionOut(e);
		}
	}

	/**
	 * 本地缓存数据
	 * 
	 * @param filePath
	 *            本地路径
	 * @return 缓存的数据
	 */
	public static String readStrFromCache(String filePath) {
		File localFile = new File(filePath);
		if (!localFile.exists()) {
			return "";
		}
		StringBuffer jsonStr = new StringBuffer();
		try {
			FileReader fr = new FileReader(localFile);
			BufferedReader br = new BufferedReader(fr);
			String line = "";
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped, so a file holding "a\nb" comes back as "ab"; after a
				// read error, the text gathered so far is returned.
				jsonStr.append(line);
			}
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			Logger.exceptionOut(e);
		} catch (IOException e) {
			Logger.exceptionOut(e);
		}
		return jsonStr.toString();
	}
	
	
	/**
	 * 读取res/raw目录下的文件
	 * */
	public static String readStrFromRaw(Context context,int resourceId){
		InputStream is = context.getResources().openRawResource(resourceId);
		StringBuffer jsonStr = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String tmp = "";
			while ((tmp = br.readLine()) != null) {
				jsonStr.append(tmp);
			}
			br.close();
			is.close();
		} catch (Exception e) {
			Logger.exceptionOut(e);
			return "";
		}
		return jsonStr.toString();
	}
}
