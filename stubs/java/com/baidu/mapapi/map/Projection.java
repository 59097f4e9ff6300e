// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map): a plain linear mapping
// between LatLng and screen pixels, 256 * 2^zoom pixels for 360 degrees, the map status' centre at
// the middle of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus s = map.getMapStatus();
        double ppd = pixelsPerDegree();
        int x = (int) Math.round(map.width() / 2.0 + (latLng.longitude - s.target.longitude) * ppd);
        int y = (int) Math.round(map.height() / 2.0 - (latLng.latitude - s.target.latitude) * ppd);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus s = map.getMapStatus();
        double ppd = pixelsPerDegree();
        return new LatLng(s.target.latitude - (point.y - map.height() / 2.0) / ppd,
                s.target.longitude + (point.x - map.width() / 2.0) / ppd);
    }
}
