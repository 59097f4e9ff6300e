// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): a point on the map with its icon
// and extra info.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.changed();
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
