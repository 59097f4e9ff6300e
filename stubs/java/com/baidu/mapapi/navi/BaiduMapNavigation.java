// Stand-in for the Baidu map SDK's BaiduMapNavigation (com.baidu.mapapi.navi): web navigation only;
// openWebBaiduMapNavi() opens a browser (ACTION_VIEW) on Baidu's web direction page for the route.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
        Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
                .appendQueryParameter("origin", "latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude
                        + "|name:" + para.startName)
                .appendQueryParameter("destination", "latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude
                        + "|name:" + para.endName)
                .appendQueryParameter("mode", "driving")
                .appendQueryParameter("output", "html")
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
