// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a named point of interest of the
// base map; the stand-in draws none, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
