/*
 * Holds a name and a list of items, each with fn, hour and save-path strings.
 */
package com.lanmerix.weather.bean;

import java.util.List;

/**
 * @Description: ColudPictureBean云图实体
 */
public class ColudPictureBean{
	public String name;
	public List<ColudItem> coludItemList;
	public class ColudItem{
		public String fn;
		public String hour;
		public String savePath;
	}
}
