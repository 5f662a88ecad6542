/*
 * An empty class whose only member is a constructor that does nothing.
 */
package com.lanmerix.weather.parse.json;

public class TestParseJason {

	public TestParseJason() {

	}
}
