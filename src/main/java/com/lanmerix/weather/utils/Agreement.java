/*
 * Holds app-wide constants and shared mutable static state. The constants cover the app name used
 * for preferences and the cache suffix, the version strings, and storage folders under the
 * external storage root. The shared state is an HttpClient, a login flag, the latest weather data
 * and the cloud-picture cache, which any class can read or replace.
 */
package com.lanmerix.weather.utils;

import android.os.Environment;

import com.lanmerix.weather.bean.ColudPictureBean;
import com.lanmerix.weather.bean.WeatherBean;

import java.io.File;

import org.apache.http.client.HttpClient;

public class Agreement {

    public static final String SHARED_FILE_NAME = "HuZhouWeather";
    
    public static final String PROJECT_NAME = "HuZhouWeather";
    
    public static final String CACHE_SUFFIX = ".HuZhouWeather";
    
    public static final String VERSION_NAME = "v1.0.4";
    
    public static final String VERSION_CODE = "1.0.4";
    
    /**
     * Computed once when the class loads, and every folder below builds on it; for example,
     * RADAR_HUZHOU_FLOADER is ROOT_PATH + "HuZhouWeather/Radar/Huzhou/".
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    
    public static final String SAVE_FLOADER = ROOT_PATH + PROJECT_NAME + "/";
    
    public static final String CLOUD_PICTURE_FLOADER = SAVE_FLOADER + "ColudPicture/";
    
    public static final String RADAR_HUZHOU_FLOADER = SAVE_FLOADER + "Radar/Huzhou/";
    
    public static final String RADAR_NANTONG_FLOADER = SAVE_FLOADER + "Radar/Nantong/";
    

    public static final String RADAR_CHANGZHOU_FLOADER = SAVE_FLOADER + "Radar/Changzhou/";
    

    public static final String RADAR_HANGZHOU_FLOADER = SAVE_FLOADER + "Radar/Hangzhou/";
    
    public static HttpClient mHttpClient = null;
    
    
    
    /**
     * 当前是否处在登录状态
     */
    public static String isLogin;
    
    /**
     * 当前最新的天气信息数据
     */
    public static WeatherBean mWeatherBean;
    
    
    /**
     * 云图图片缓存数据
     */
    public static ColudPictureBean mColudPictureBean;
}
