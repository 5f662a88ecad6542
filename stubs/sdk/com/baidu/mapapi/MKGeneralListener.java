// Stand-in for the map SDK's MKGeneralListener.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
