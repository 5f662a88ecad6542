/*
 * Serializable type with no fields, declaring only its serial version.
 */
package com.lanmerix.weather.bean;

import java.io.Serializable;

public class TestBean implements Serializable{
	private static final long serialVersionUID = 1L;

}
