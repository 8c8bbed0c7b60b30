/*
 * Shows a map centred on the phone's location and places one marker for each photographer that a
 * nearby-search request returns, with a card for the one the user picks. The map drives location
 * through activate and deactivate, and each good fix is passed back to the map; the first fix is
 * saved to SpAmap and starts a search. Network callbacks only store their response in a field and
 * post a message code to handler, which does all map and view updates: 1 draws markers, 5 applies
 * the server zoom and 7 runs the search again. Every search sends the phone position, the camera
 * centre, the zoom and the shoot or record type, so camera moves, tab changes and a picked address
 * each reload the markers.
 */
package com.ixbeza.yueka.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.ixbeza.yueka.BaseFragment;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.StringUtils;
import com.ixbeza.yueka.data.SpUtils.SpAmap;
import com.ixbeza.yueka.data.bean.GetCameramanBean;
import com.ixbeza.yueka.data.bean.GetZoomBean;
import com.ixbeza.yueka.data.http.get.GetCameraman;
import com.ixbeza.yueka.data.http.get.GetZoom;
import com.ixbeza.yueka.ui.MainAddressActivity;
import com.ixbeza.yueka.ui.send.CameramanDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts as both the location client's listener and the map's location source, so fixes come in
 * through onLocationChanged and are pushed back into the map's listener.
 */
public class MainFragment extends BaseFragment implements AMapLocationListener, LocationSource {

    /**
     * Alpha 180 of 255 keeps the accuracy circle's border mostly opaque, while the fill below at
     * alpha 10 is nearly transparent.
     */
    private static final int strokeColor = Color.argb(180, 3, 145, 255);// 边框的颜色
    private static final int fillColor = Color.argb(10, 0, 0, 180); //圆形的颜色换成浅蓝色

    private TextView shootButton;//拍摄
    private TextView recordButton;//录制
    private MapView mapView;
    private TextView locationText;//定位点
    private RelativeLayout locationLayout;//点击搜索位置

    private AMap map;
    private RelativeLayout cameramanLayout;
    private RelativeLayout allLayout;

    private AMapLocationClient aMapLocationClient;//地图定位
    private LocationSource.OnLocationChangedListener aMapListener;
    private AMapLocationClientOption aMapLocationClientOption;

    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private ImageView sexImage;
    private TextView distanceText;//距离
    private TextView orderText;//接单
    private ImageView myLocationButton;

    /**
     * Written by network callbacks and read later in handler, so each of these holds only the
     * latest result.
     */
    private GetZoomBean zoomResponse;
    private GetZoomBean.ZoomBean zoomData;

    private GetCameramanBean cameramanResponse;
    private GetCameramanBean.CameramanBean cameramanData;
    private List<GetCameramanBean.InCameraBean> inCameras;

    /**
     * Set when a marker's card is shown and passed as the cameramanId extra when that card is
     * tapped; it stays empty until then.
     */
    private String selectedCameramanId = "";//选择的摄影师

    /**
     * Centre of the map after the last finished camera move, kept as text; while still empty,
     * loadCameramen copies the phone position into it.
     */
    private String cameraLongitude="";//相机经度
    private String cameraLatitude="";//相机纬度
    /**
     * Filled only by a successful fix, so an empty value means no fix yet; moveToLocation checks
     * for exactly that.
     */
    private String longitude="";//手机经度
    private String latitude="";//手机纬度
    private String poiName = "";
    /**
     * Search type sent with every request: 1 after the shoot tab, 2 after the record tab.
     */
    private int queryType = 1;
    /**
     * Starts at the same 17 the camera is zoomed to in initMap, then follows camera moves and the
     * server zoom from message 5.
     */
    private float zoomLevel=17;

    /**
     * Makes the save-and-search step in onLocationChanged run for the first good fix only.
     */
    private boolean isFirstLocation=true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up in the activity's hierarchy, so this needs the layout from
        // onCreateView to be attached already.
        bindViews();
        loadZoom();
        // Posts four delayed message 7s, so loadCameramen runs again at 1 s, 2.5 s, 4 s and 10 s;
        // any run before the first fix sends empty phone coordinates.
        handler.sendEmptyMessageDelayed(7, 1000);
        handler.sendEmptyMessageDelayed(7, 2500);
        handler.sendEmptyMessageDelayed(7, 4000);
        handler.sendEmptyMessageDelayed(7, 10000);

        mapView.removeAllViews();
        // MapView needs its lifecycle calls forwarded; onCreate runs here, before getMap is called
        // in onStart.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    public void onStart() {
        super.onStart();
        initMap();
    }

    private void initMap() {
        // The null check keeps onStart, which runs on every return to the foreground, from
        // registering the listeners and style a second time.
        if (map == null) {
            map = mapView.getMap();
            // Setting this fragment as the source makes the map call activate once the my-location
            // layer is enabled below.
            map.setLocationSource(MainFragment.this);
            map.getUiSettings().setMyLocationButtonEnabled(true);//设置的默认定位按钮是否显示
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.setMyLocationEnabled(true);
            map.moveCamera(CameraUpdateFactory.zoomTo(17));

            map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Every finished pan or zoom stores the new centre and zoom and starts a fresh
                    // search, so the markers follow the visible area.
                    cameraLongitude=cameraPosition.target.longitude+"";
                    cameraLatitude=cameraPosition.target.latitude+"";
                    zoomLevel=cameraPosition.zoom;
                    loadCameramen();
                }
            });
            setLocationStyle();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a non-zero error code, or fixes that arrive after deactivate cleared the
        // listener, are dropped entirely.
        if (aMapListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // Forwarding the fix is what moves the location dot the map draws.
            aMapListener.onLocationChanged(aMapLocation);
            latitude=aMapLocation.getLatitude()+"";
            longitude=aMapLocation.getLongitude()+"";
            poiName = aMapLocation.getPoiName() ;
            SpAmap.setCity(getActivity(),aMapLocation.getCity());
            // Only the first fix updates the label, saves to SpAmap and searches; later fixes only
            // refresh the in-memory coordinates and the stored city.
            if (isFirstLocation){
                saveLocation(poiName,latitude,longitude);
                loadCameramen();
                isFirstLocation=false;
            }
        }
    }

    /**
     * Shows the address in the label and writes the address and coordinates to SpAmap;
     * onActivityResult reads coordinates back from the same store.
     */
    private void saveLocation(String address,String latitude, String longitude){
        locationText.setText(getString(R.string.main_location_now) + address);
        SpAmap.setAddress(getActivity(), address);
        SpAmap.setLatitude(getActivity(), latitude + "");
        SpAmap.setLongitude(getActivity(), longitude + "");
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        aMapListener = onLocationChangedListener;
        // The client is created and started only once; repeated activate calls just swap the
        // listener until deactivate nulls the client.
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(getActivity());
            aMapLocationClientOption = new AMapLocationClientOption();
            //设置定位监听
            aMapLocationClient.setLocationListener(this);
            //设置为低功耗定位模式
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位参数
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            aMapLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        aMapListener = null;
        if (aMapLocationClient != null) {
            // Stopping and destroying the client, then nulling it, lets a later activate build a
            // new one.
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
        aMapLocationClient = null;
    }

    private void setLocationStyle() {
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // The custom icon is drawn inside an accuracy circle that uses the class's stroke and fill
        // colours.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei));//设置小蓝点的图标
        myLocationStyle.strokeColor(strokeColor);//设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);//设置圆形的边框粗细
        myLocationStyle.radiusFillColor(fillColor);//设置圆形的填充颜色
        map.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages stops the delayed message 7 reloads and late network results
        // from running after the map is destroyed; handleMessage also returns early once
        // getActivity is null.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        deactivate();
    }

    private void bindViews() {
        mapView = (MapView) getActivity().findViewById(R.id.map);
        shootButton = (TextView) getActivity().findViewById(R.id.main_tv_shoot);
        recordButton = (TextView) getActivity().findViewById(R.id.main_tv_record);
        locationText = (TextView) getActivity().findViewById(R.id.main_tv_location);
        locationLayout = (RelativeLayout) getActivity().findViewById(R.id.main_rl_location);
        avatarImage = (RoundedImageView) getActivity().findViewById(R.id.me_iv_avatar);
        nicknameText = (TextView) getActivity().findViewById(R.id.me_tv_nickname);
        sexImage = (ImageView) getActivity().findViewById(R.id.me_iv_sex);

        distanceText = (TextView) getActivity().findViewById(R.id.me_tv_distance);
        orderText = (TextView) getActivity().findViewById(R.id.me_tv_order);

        cameramanLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_cameraman);
        allLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_all);
        myLocationButton = (ImageView) getActivity().findViewById(R.id.me_iv_location);

        locationLayout.setOnClickListener(this);
        shootButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        cameramanLayout.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.me_iv_location://恢复当前位置
                moveToLocation();
                break;
            case R.id.main_tv_shoot:
                updateTabs(0);
                // Switching to the shoot tab hides any open card and searches again with type 1;
                // the record case does the same with type 2.
                queryType = 1;
                cameramanLayout.setVisibility(View.GONE);
                loadCameramen();
                break;
            case R.id.main_tv_record:
                updateTabs(1);
                queryType = 2;
                cameramanLayout.setVisibility(View.GONE);
                loadCameramen();
                break;
            case R.id.main_rl_location:
                // Request code 33 is sent here; onActivityResult reacts to a result code of 33.
                startActivityForResult(new Intent(getActivity(), MainAddressActivity.class), 33);
                break;
            case R.id.me_rl_cameraman:
                Intent detailIntent = new Intent(getActivity(), CameramanDetailActivity.class);
                // Carries the id that showCameraman stored for the card currently shown.
                detailIntent.putExtra("cameramanId", selectedCameramanId);
                startActivity(detailIntent);
                break;

        }
    }

    private void moveToLocation() {
        // Needs a prior fix; without one it only logs, and the camera stays where it is.
        if (!latitude.equals("")&&!longitude.equals("")) {
            LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            // Moving back also resets the label and SpAmap to the last fix's place name and
            // coordinates, replacing any address picked before.
            saveLocation(poiName,latitude,longitude);
        } else {
            Log.d("MainFragment", "returnLocation: 444444"+latitude+"==="+longitude);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on the result code; on 33 the label, the search and the camera are refreshed
        // from the address and coordinates stored in SpAmap.
        switch (resultCode) {
            case 33:
                locationText.setText(getString(R.string.main_location_now) + SpAmap.getAddress(getActivity()));
                //重新加载周边摄影师
                loadCameramen();

                // Double.valueOf throws if a stored coordinate is not numeric, for example when it
                // is empty.
                LatLng latLng = new LatLng(Double.valueOf(SpAmap.getLatitude(getActivity())), Double.valueOf(SpAmap.getLongitude(getActivity())));
                map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                break;
        }
    }

    //在地图上添加marker
    private void addCameramanMarker(String imageUrl,double latitude,double longitude) {
        // The marker's icon is rendered from a view that holds the avatar image.
        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(createMarkerView(imageUrl)));
        map.addMarker(markerOption);

        // The map keeps a single marker click listener, so each call replaces the last one; each
        // listener reads inCameras at click time, so whichever was set last acts the same.
        AMap.OnMarkerClickListener markerDetailListener = new AMap.OnMarkerClickListener() { //监听点击marker的事件
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker position is turned into text and compared with "latitude,longitude"
                // built from each entry's strings, e.g. "30.1" and "120.2" give "30.1,120.2";
                // every match is shown in turn, so the last match ends up on the card.
                String markerLocation = StringUtils.parseValue("" + marker.getPosition());

                for (int i = 0; i < inCameras.size(); i++) {
                    GetCameramanBean.InCameraBean inCameraBean = inCameras.get(i);
                    String location = inCameraBean.latitude + "," + inCameraBean.longitude;
                    if ((markerLocation + "").equals("" + location)) {
                        showCameraman(inCameraBean);
                    }
                }
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        };

        map.setOnMarkerClickListener(markerDetailListener);
    }

    public void showCameraman(GetCameramanBean.InCameraBean cameraBean) {
        // Remembers the id for the card's click, which opens the detail screen.
        selectedCameramanId = cameraBean.cameramanId;
        cameramanLayout.setVisibility(View.VISIBLE);
        Picasso.with(getActivity()).load(cameraBean.avatar + "?imageView2/2/w/180").placeholder(R.mipmap.man).into(avatarImage);
        nicknameText.setText(cameraBean.nickname);
        distanceText.setText("摄影师离你大约" + cameraBean.distance + "KM");

        // Gender "0" shows the female icon and "1" the male icon; any other value hides the icon.
        if (cameraBean.gender.equals("0")) {//女
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.mipmap.female);
        } else if (cameraBean.gender.equals("1")) {//男
            sexImage.setVisibility(View.VISIBLE);
            sexImage.setImageResource(R.mipmap.male);
        } else {
            sexImage.setVisibility(View.GONE);
        }

    }

    public View createMarkerView(String imageUrl) {
        // Inflated without a parent; Picasso loads the avatar into it, and the view is returned to
        // become the marker icon.
        View convertView = getActivity().getLayoutInflater().inflate(R.layout.item_amap_marker, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.badge);
        Picasso.with(getActivity()).load(imageUrl).into(imageView);
        return convertView;
    }

    /**
     * Position 0 gives shoot white text on the yellow background and record dark text on white; 1
     * swaps them.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                shootButton.setTextColor(getResources().getColor(R.color.white));
                shootButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_yellow_button18));
                recordButton.setTextColor(getResources().getColor(R.color.base_33));
                recordButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_white_button18));
                break;
            case 1:
                shootButton.setTextColor(getResources().getColor(R.color.base_33));
                shootButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_white_button18));
                recordButton.setTextColor(getResources().getColor(R.color.white));
                recordButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rectangle_yellow_button18));
                break;
        }
    }


    private void loadCameramen() {
        // Before any camera move the search centre falls back to the phone position; once a centre
        // has been set it is kept.
        if(cameraLongitude.equals("")||cameraLatitude.equals("")){
            cameraLongitude=longitude;
            cameraLatitude=latitude;
        }
        // Results are only stored here and handed to handler, which does the map work.
        GetCameraman.getCameraman(getActivity(), longitude, latitude, cameraLongitude, cameraLatitude, zoomLevel+"", queryType, new GetCameraman.Listener() {
            @Override
            public void onSuccess(GetCameramanBean response) {
                cameramanResponse = response;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(GetCameramanBean response) {
                // An error response is still stored, but the message 2 case never reads it.
                cameramanResponse = response;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Cases: 1 draws markers, 2 only clears loading, 5 applies the zoom and 7 searches again; any
     * other code, such as 6, reaches only the final setLoadingVisible(false).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;//已切换到其他标签
            switch (msg.what) {
                case 1:
                    if (cameramanResponse != null) {
                        cameramanData = cameramanResponse.data;
                        if (cameramanData != null) {
                            inCameras = cameramanData.list;
                            if (inCameras != null) {

                                // Clearing first removes the previous search's markers, then one
                                // marker is added per entry; entry coordinates are parsed from
                                // strings, so a value that is not numeric throws.
                                map.clear();
                                for (int i = 0; i < inCameras.size(); i++) {
                                    addCameramanMarker(inCameras.get(i).avatar + "?imageView2/2/w/180", Double.valueOf(inCameras.get(i).latitude), Double.valueOf(inCameras.get(i).longitude));
                                }
                            }
                        }
                    }
                    break;

                case 2:
                    setLoadingVisible(false);
                    break;
                case 5:
                    if (zoomResponse != null) {
                        zoomData = zoomResponse.data;
                        // Only the stored zoom changes; the camera keeps its own zoom, and the
                        // next search sends this value unless a camera move overwrites it first.
                        zoomLevel=Float.valueOf(""+zoomData.zoom);
                    }
                    break;

                case 7:
                    loadCameramen();
                    break;
            }
            // Runs after every message code, including codes the switch does not list.
            setLoadingVisible(false);
        }
    };
    private void loadZoom() {
        // Loading stays shown until the first handler message reaches the final call in
        // handleMessage.
        setLoadingVisible(true);
        GetZoom.getZoom(getActivity(), new GetZoom.Listener() {
            @Override
            public void onSuccess(GetZoomBean response) {
                zoomResponse = response;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onErrorResponse(GetZoomBean response) {
                zoomResponse = response;
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(6);
            }
        });
    }
}
