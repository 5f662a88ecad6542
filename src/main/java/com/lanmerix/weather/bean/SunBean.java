/*
 * Serializable holder for sunrise and sunset time strings, riChu and riLuo.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;

/**   
 * @Description:日出日落时间实体 
 */
public class SunBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String riChu;
	public String riLuo;
	

}
