/*
 * Serializable holder for one detail view: title, name and total strings plus a list of Detail
 * rows, each with hour, tt, wind and rain strings.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 近期降水实体
 */
public class LiveDetailBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String total;
	public String name;
	public List<Detail> mDetailList;
	public class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String hour;
		public String tt;
		public String wind;
		public String rain;
	}
	
}
