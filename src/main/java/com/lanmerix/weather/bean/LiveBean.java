/*
 * Serializable holder for precipitation data: a list of Total entries with a name and several
 * R-numbered fields, and a list of Current station observations with id, name, time and wind
 * fields, all values kept as strings.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 近期降水实体
 */
public class LiveBean implements Serializable{
	private static final long serialVersionUID = 1L;
	 public List<Total> totalList;
	 public List<Current> currentList;
	 //近期降水合计
	 public class Total implements Serializable{
		/**
		 * Total is a non-static inner class, so each instance refers to its LiveBean, which is
		 * Serializable too, as serialization requires.
		 */
		private static final long serialVersionUID = 1L;
		public String name;  
	    public String R1;
	    public String R2;
	    public String R3;
	    public String R6;
	    public String R12;
	    public String R24;
	 }
	 //主要城市近期实况
	 public class Current implements Serializable {
		private static final long serialVersionUID = 1L;
		public String zdzID;
		public String name;
		public String time;
		public String TT;
		public String PP;
		public String iosRain;

		public String wind;
		public String windX;
	    public String windStr;
	    public String rain;
	    public String TH;
	    public String TL;
	    public String UU;
	 }
}
