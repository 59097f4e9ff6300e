// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view holding a BaiduMap.
// No tiles: it draws a plain background, the markers' icons (bottom centre on their point) and the
// own position (its icon, else a dot) when shown; the info window's view is placed as a child above
// its point; a tap goes to the topmost marker under it, else to the map click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int DEFAULT_ICON = 24;
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, while the SDK's MapView needs these lifecycle calls to resume and pause
     * its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here it only drops the overlays and the info window; the SDK's MapView also releases its map
     * engine on this call.
     */
    public void onDestroy() {
        map.clear();
    }

    static int iconWidth(BitmapDescriptor icon) {
        return icon != null && icon.getBitmap() != null ? icon.getBitmap().getWidth() : DEFAULT_ICON;
    }

    static int iconHeight(BitmapDescriptor icon) {
        return icon != null && icon.getBitmap() != null ? icon.getBitmap().getHeight() : DEFAULT_ICON;
    }

    void showInfoWindowView(final InfoWindow window) {
        if (window.view.getParent() != null) {
            ((android.view.ViewGroup) window.view.getParent()).removeView(window.view);
        }
        if (window.listener != null) {
            window.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(InfoWindow window) {
        removeView(window.view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && window.view.getParent() == this) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            window.view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Marker m : map.getMarkers()) {
            Point p = projection.toScreenLocation(m.getPosition());
            drawIcon(canvas, m.getIcon(), p, true);
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            drawIcon(canvas, map.getLocationConfigeration().customMarker, p, false);
        }
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, Point p, boolean anchorBottom) {
        Bitmap b = icon != null ? icon.getBitmap() : null;
        if (b != null) {
            canvas.drawBitmap(b, p.x - b.getWidth() / 2f, anchorBottom ? p.y - b.getHeight() : p.y - b.getHeight() / 2f, null);
        } else {
            paint.setColor(anchorBottom ? Color.RED : Color.BLUE);
            canvas.drawCircle(p.x, anchorBottom ? p.y - DEFAULT_ICON / 2f : p.y, DEFAULT_ICON / 2f, paint);
        }
    }

    /**
     * Only a tap is handled: the finger must lift within the touch slop of where it went down.
     * Drags and pinches move nothing here, unlike the SDK's MapView, which pans and zooms with
     * them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
