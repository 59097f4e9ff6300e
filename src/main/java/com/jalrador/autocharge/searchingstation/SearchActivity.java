/*
 * Lists charging stations near the device, lets the user search them by keyword and page through
 * the results, and opens a station's detail screen. Creation first checks GPS and starts a Baidu
 * location client. The first non-null fix stores the coordinates, enables the search box and sends
 * the first station request. Each request is a Volley GET whose success listener replaces the
 * whole station list and rebuilds the adapter. Load-more widens the requested count by ten while
 * keeping the page at 1, and a keyword search keeps its encoded keyword in a field, so later
 * load-more requests stay filtered.
 */
package com.jalrador.autocharge.searchingstation;

import com.jalrador.autocharge.common.constants.AppConstants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.beanfactory.SingletonRequestQueue;
import com.jalrador.autocharge.base.json.GsonRequest;
import com.jalrador.autocharge.base.json.JsonResponse;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.booking.adapter.SearchingStationListAdapter;
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.jalrador.autocharge.map.MyOrientationListener;
import com.jalrador.autocharge.myinfo.view.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SearchActivity extends Activity implements View.OnKeyListener, AdapterView.OnItemClickListener,
        LoadListView.LoadingListener {

    private static final String TAG = "SearchActivity";

    /*百度SDK类*/
    private LocationClient locationClient;
    private LocationManager locationManager;


    private LoadingDialog dialog;

    private EditText searchView;
    private String textInput;
    private String keyWord;

    private LoadListView lv;
    private SearchingStationListAdapter adapter;

    private Button deleteButton;
    private Button findButton;
    private TopBar topBar;

    //获取网络充电站信息解析+·S
    private RequestQueue mRequestQueue;
    public List<ChargeStationVO> mStationInfoList;

    private int pages = 1;
    /**
     * number is the count of stations asked for. It starts at 10 and grows by 10 on each
     * load-more, always with page 1, so each response returns the whole list so far.
     */
    private int number = 10;
    /**
     * This is the total number of matching stations, as the server reports it in the response
     * message. Load-more stops once number reaches it.
     */
    private int totalStationNum;
    private int numOfCS;
    private String url =
            AppConstants.URL_Server + "/listChargeStation.json?num=";
    /**
     * url_key is built when the field is initialized, so its count and page stay at 10 and 1, and
     * later changes to number don't reach keyword searches.
     */
    private String url_key =
            AppConstants.URL_Server + "/listChargeStation.json?num=" + number + "&page=" + pages + "&key=";
    private double locLatitude;
    private double locLongitude;

    //获取网络充电站信息解析+·E

    //获取本机当前经纬度定位+·S
    private MyLocationData locData;
    float mXDirection;
    private double[] stationGeo;
    MyOrientationListener myOrientationListener;
    /**
     * Only the first successful fix is processed; later callbacks just hide the dialog.
     */
    boolean isFirstLoc = true;// 是否首次定位
    //获取本机当前经纬度定位+·E

    //设置 LIstener+·S
    private LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("Location", "onStatusChanged");
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            Log.d("Location", "onProviderEnabled");
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            Log.d("Location", "onProviderDisabled");
        }

        //当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            Log.d("Location", "onLocationChanged");
        }

    };
    /**
     * This listener is attached to the search box only after the first location fix, because
     * keyQuery reads locData.
     */
    View.OnKeyListener listener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter starts a search, so one press sends one request.
            // Empty input is ignored.
            if (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {  // 按键动作

                if (searchView.getText().length() != 0) {
                    if (mStationInfoList != null) {
                        // The old results are cleared and the adapter is notified, so the list
                        // empties while the request is in flight.
                        mStationInfoList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    dialog.setContent("正在加载...");
                    dialog.show();
                    textInput = searchView.getText().toString();
                    number = 10; // url_key asks for the first 10
                    // keyQuery only enqueues the request; the results arrive later in
                    // reqSuccessListener, which replaces the list and the adapter.
                    keyQuery(textInput);
                    if (mStationInfoList != null) {
                        if (!dialog.isShowing()) {
                            dialog.hide();
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
            // Returning false leaves the key event unconsumed, so the box still handles it.
            return false;
        }
    };

    //设置 LIstener+·E
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The GPS check, the Baidu SDK setup and the start of location updates all run before
        // super.onCreate and before the layout is set.
        openGPSSettings();
        getLocalPostion();
        super.onCreate(savedInstanceState);

        dialog = new LoadingDialog(this);

        setContentView(R.layout.search_main);
        setTopBar();
        // The loading dialog stays up until a location callback or a request result hides it.
        dialog.show();

        searchView = (EditText) findViewById(R.id.searching_searchview_tv);

        //设置soft input不与UI冲突
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        lv = (LoadListView) findViewById(R.id.search_list);
        // The list calls back into loadingMoreStationInfo when it needs more rows, and into
        // onItemClick on a tap.
        lv.setInterface(this);
        lv.setOnItemClickListener(this);
    }

    private void setTopBar() {
        topBar = (TopBar) findViewById(R.id.search_activity_topbar);
        topBar.initTitle("充电站");
        // The map button passes the current station list and the stored coordinates to
        // SearchPoiActivity. The cast requires the list object to be Serializable, and the list is
        // null before the first successful response.
        topBar.initRightBtnA(R.drawable.pio_map, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stationInfolist", (Serializable) mStationInfoList);
                intent.putExtra("latitude", locLatitude);
                intent.putExtra("longitude", locLongitude);
                intent.putExtras(bundle);
                intent.setClass(SearchActivity.this, SearchPoiActivity.class);
                startActivity(intent);
            }
        });
        topBar.initBackBtn(-1, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The soft keyboard is hidden from the search box's window before the activity
                // finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(),0);

                finish();
            }
        });
    }


    //获取网络充电站信息解析+·S
    private Response.Listener<JsonResponse<List<ChargeStationVO>>> reqSuccessListener() {
        return new Response.Listener<JsonResponse<List<ChargeStationVO>>>() {
            @Override
            public void onResponse(JsonResponse<List<ChargeStationVO>> response) {
                // Error code 0 means success; any other code shows the server's message as a
                // toast.
                if (response.getErrorCode() == 0) {
                    mStationInfoList = response.getData();
                    System.out.print(mStationInfoList);
                    // On success the message field carries the total station count, so it must
                    // parse as an integer; otherwise Integer.valueOf throws NumberFormatException.
                    totalStationNum = Integer.valueOf(response.getMsg());

                    //获取总的充电站数量+·S
                    numOfCS = mStationInfoList.size();


                    // A new adapter is built over the returned list each time, because each
                    // response replaces the list instead of adding to it.
                    adapter = new SearchingStationListAdapter(getApplicationContext(), mStationInfoList);
                    lv.setAdapter(adapter);
                    if (dialog != null) {
                        dialog.hide();
                    }
                    adapter.notifyDataSetChanged();

                    System.out.println("查找到充电站总数为" + mStationInfoList.size() + "个");
                    if (mStationInfoList.size() == 0) {
                        Toast.makeText(SearchActivity.this.getApplicationContext(), "没有查询到充电站", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.hide();
                    Toast.makeText(SearchActivity.this.getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    private Response.ErrorListener reqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure hides the dialog and shows the same toast as an empty result.
                dialog.hide();
                Toast.makeText(SearchActivity.this.getApplicationContext(), "没有查询到充电站", Toast.LENGTH_SHORT).show();
            }
        };
    }
    //获取网络充电站信息解析+·E

    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
        return false;
    }


    //打开GPS设置+·S
    private void openGPSSettings() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // If GPS is already on, nothing happens. Otherwise a toast asks the user to turn it on,
        // the calling thread sleeps 500 ms, and the system location settings screen opens with
        // request code 0.
        if (alm
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            return;
        }

        Toast.makeText(this, "请开启GPS！", Toast.LENGTH_LONG).show();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Log.e("Location", e.getMessage());
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面

    }

    //启动定位
    private void startLoc() {
        // Each call creates a new LocationClient registered with a new MyLocationListenner, and
        // onDestroy stops it.
        locationClient = new LocationClient(this);
        MyLocationListenner myListener = new MyLocationListenner();
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for Baidu latitude and longitude coordinates, and these same values go into
        // the request URLs.
        option.setCoorType("bd09ll");
        locationClient.setLocOption(option);
        locationClient.start();
    }

    //设定百度地图属性
    public void getLocalPostion() {
        // The SDK is initialized with the application context before startLoc creates the client.
        SDKInitializer.initialize(getApplicationContext());
        startLoc();
    }
    //打开GPS设置+·E

    @Override
    public void loadingMoreStationInfo() {
        // Load-more runs only while fewer stations have been asked for than the server's total.
        // With a total of 25, number goes from 10 to 20 and then from 20 to 30. The next call
        // finds 30 not below 25 and shows the no-more-data toast.
        if (totalStationNum > number) {
            lv.startToLoad();
            number = number + 10;
            Handler handler = new Handler();
            // After a 2-second delay, the wider request is enqueued and the list's loading state
            // is cleared at once, before the response arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    getStationInfo();
                    lv.loadComplete();
                }
            }, 2000);
        } else {
            Toast.makeText(getApplicationContext(), "没有数据啦", Toast.LENGTH_SHORT).show();
            lv.loadComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped station's id, name, address, distance and coordinates go to the detail screen
        // in the bundle.
        ChargeStationVO chargeStation = (ChargeStationVO) adapter.getItem(position);
        Log.d(TAG, chargeStation.getStationName() + "was clicked");


        Bundle bundle = new Bundle();
        System.out.print(chargeStation);
        bundle.putInt("stationId", chargeStation.getStationId());
        bundle.putString("stationName", chargeStation.getStationName());
        bundle.putString("stationAddress", chargeStation.getAddress());
        bundle.putString("stationDistance", chargeStation.getDistance());
        bundle.putString("stationLongitude", chargeStation.getLongitude());
        bundle.putString("stationLatitude", chargeStation.getLatitude());
        System.out.print(bundle);

        // A station with mini piles opens SearchStationMiniActivity with its pile count. Any other
        // station opens SearchStation3rdActivity with minichargeNum set to 0.
        if (chargeStation.getMiniPileCount() != 0) {
            bundle.putInt("minichargeNum", chargeStation.getMiniPileCount());
            Intent intent = new Intent(getApplicationContext(), SearchStationMiniActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            bundle.putInt("minichargeNum", 0);
            Intent intent = new Intent(getApplicationContext(), SearchStation3rdActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroy() {
        // Stopping the client ends location callbacks, and the dialog is dismissed before the
        // activity is torn down.
        locationClient.stop();
        dialog.dismiss();
        super.onDestroy();
    }

    private void getStationInfo() {
        // The queue comes from the singleton, so every request from this screen goes through one
        // shared Volley queue.
        mRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // The URL asks for number stations on page 1 around locData, so the first fix must have
        // set locData already. The key parameter is added only after a keyword search has set
        // keyWord. With number 20 and no keyword, the query holds num=20 and page=1, followed by
        // the latitude and the longitude.
        GsonRequest<JsonResponse<List<ChargeStationVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ChargeStationVO>>>(
                Request.Method.GET,
                url + number + "&page=1&latitude=" + locData.latitude + "&longitude=" + locData.longitude
                        + (keyWord != null ? "&key=" + keyWord : ""),
                new TypeToken<JsonResponse<List<ChargeStationVO>>>() {
                }.getType(),
                reqSuccessListener(), reqErrorListener()
        );
        mRequestQueue.add(gsonRequest);
    }

    public void keyQuery(String textInput) {
        try {
            // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text survive in the
            // query string. The encoded form stays in keyWord for later load-more requests.
            keyWord = URLEncoder.encode(textInput, "UTF-8");//需要encode的数据
            System.out.println(URLEncoder.encode(searchView.getText().toString(), "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        System.out.println(url_key + keyWord);
        mRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Unlike getStationInfo, this URL always uses url_key's fixed count of 10 and page 1.
        GsonRequest<JsonResponse<List<ChargeStationVO>>> gsonRequest = new GsonRequest<JsonResponse<List<ChargeStationVO>>>(
                Request.Method.GET,
                url_key + keyWord + "&latitude=" + locData.latitude + "&longitude=" + locData.longitude,
                new TypeToken<JsonResponse<List<ChargeStationVO>>>() {
                }.getType(),
                reqSuccessListener(), reqErrorListener()

        );
        mRequestQueue.add(gsonRequest);
    }
    //获取网络充电站信息解析—·E

    /**
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Every callback hides the loading dialog, whatever the fix holds.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (dialog != null) {
                dialog.hide();
            }
            // A null location shows a failure toast and leaves isFirstLoc true, so the next
            // callback tries again.
            if (isFirstLoc) {
                Log.d(TAG, "onReceiveLocation is called");

                // Receive Location
                if (location == null) {
                    Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_SHORT).show();
                } else {
                    isFirstLoc = false;
                    // The fix is stored as MyLocationData, which is read when request URLs are
                    // built, and also as plain doubles for the map screen.
                    locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(mXDirection)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();

                    locLatitude = location.getLatitude();
                    locLongitude = location.getLongitude();
                    System.out.print("++++++++++++++______________\n");
                    Log.d(TAG, "locLatitude=" + locLatitude);

                    Log.d(TAG, "locLongitude=" + locLongitude);
                    System.out.print("++++++++++++++______________\n");

                    // Search is enabled only now, after locData exists, and then the first station
                    // list is requested.
                    searchView.setOnKeyListener(listener);
                    //获取网络充电站信息request+·S
                    getStationInfo();
                    //获取网络充电站信息request+·E
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
