/*
 * Serializable holder for one typhoon: its name and id plus a list of LatLon track points, each
 * keeping position, movement, wind, pressure and update time as strings.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;
import java.util.List;

/** 
 * @Description: 台风实体
 */
public class StormBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<LatLon> latLonList;
	public String typhoonName;
	public String typhoonId;
	/**
	 * Non-static inner class, so each point holds a reference to its StormBean.
	 */
	public class LatLon implements Serializable{
		public String longitude;
		public String latitude;
		public String gap;
		public String moveDirection;
		public String windLevelName;
		public String moveSpeed;
		public String windLevel;
		public String updateTime;
		public String windSpeed;
		public String airPressure;
		public String level10;
		public String level17;
	}
}
