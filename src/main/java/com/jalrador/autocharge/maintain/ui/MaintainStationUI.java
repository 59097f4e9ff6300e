/*
 * Binds a station-maintenance screen to its views. initView looks up each view once from an
 * inflated layout, and the update methods then fill those views from station, management-module,
 * device and parking-space value objects. Each status code is compared with AppStatusDef entries
 * to pick the description that is shown. The space list is filled either from a ready
 * SimpleAdapter or through the inner SpaceListAdapter, and the caller supplies click handling
 * through the listener setters. initView must run before any update or setter call, because all of
 * them use the fields it sets.
 */
package com.jalrador.autocharge.maintain.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;
import com.jalrador.autocharge.common.constants.AppStatusDef;
import com.jalrador.autocharge.common.model.ChargeSpaceVO;
import com.jalrador.autocharge.common.model.ChargeStationVO;
import com.jalrador.autocharge.common.model.DeviceModuleVO;
import com.jalrador.autocharge.common.model.ManageModuleVO;

import java.util.List;

@SuppressWarnings("deprecation")
public class MaintainStationUI {

    /**
     * Each view field below is set by initView and stays null until then.
     */
    private TopBar topbar;
    private TextView station_name_val;
    private TextView station_address_val;
    private View station_mng_view;
    private TextView station_mng_id;
    private TextView station_mng_status;
    private ListView station_space_list_view;
    private View station_add_space_view;
    private View station_camera_view;

    public void initView(View view) {
        topbar = (TopBar) view.findViewById(R.id.top_maintain_bar);
        topbar.setTitle(R.string.maintain_station_title);

        station_name_val = (TextView) view.findViewById(R.id.station_name_val);
        station_address_val = (TextView) view.findViewById(R.id.station_address_val);
        station_mng_view = view.findViewById(R.id.station_mng_view);
        station_mng_id = (TextView) view.findViewById(R.id.station_mng_id);
        station_mng_status = (TextView) view.findViewById(R.id.station_mng_status);

        station_camera_view = view.findViewById(R.id.station_camera_view);

        station_space_list_view = (ListView) view.findViewById(R.id.station_space_List_view);

        station_add_space_view = view.findViewById(R.id.station_add_space_view);
    }

    /**
     * Holds the three text views of one list row so that SpaceListAdapter can refill a recycled
     * row without calling findViewById again; it is attached to the row with setTag.
     */
    public class ViewHold {
        public TextView label;
        public TextView value;
        public TextView status;
    }

    /**
     * A null station leaves the name and address texts as they were.
     */
    public void updateStation(ChargeStationVO stationVO) {
        if (stationVO != null) {
            station_name_val.setText(stationVO.getStationName());
            station_address_val.setText(stationVO.getAddress());
        }
    }

    /**
     * Only the first entry of the list is shown; a null or empty list clears the id text and shows
     * NA as the status.
     */
    public void updateMng(List<ManageModuleVO> mngVOList) {
        if (mngVOList != null && mngVOList.size() != 0) {
            station_mng_id.setText(mngVOList.get(0).getMngId());

            String statusDsc;
            // Any status other than the normal state, not just one defined abnormal code, gets the
            // abnormal description.
            if (mngVOList.get(0).getStatus() == AppStatusDef.HD_Mng_Healthy_status_Normal.getState()) {
                statusDsc = AppStatusDef.HD_Mng_Healthy_status_Normal.getDsc();
            } else {
                statusDsc = AppStatusDef.HD_Mng_Healthy_status_Abnormal.getDsc();
            }
            station_mng_status.setText(statusDsc);
        } else {
            station_mng_id.setText("");
            station_mng_status.setText("NA");
        }

    }

    /**
     * Fills the label, value and status text views inside the camera row from the first device
     * only; a null or empty list leaves that row unchanged.
     */
    public void updateDevice(List<DeviceModuleVO> deviceVOList) {
        if (deviceVOList != null && deviceVOList.size() > 0) {

            ((TextView) station_camera_view.findViewById(R.id.label_tv)).setText("摄像头");
            ((TextView) station_camera_view.findViewById(R.id.value_tv)).setText(deviceVOList.get(0).getModuleId());

            String statusDsc;
            // As with the management module, every status other than the normal state is shown as
            // abnormal.
            if (deviceVOList.get(0).getStatus() == AppStatusDef.HD_Device_Healthy_status_Normal.getState()) {
                statusDsc = AppStatusDef.HD_Device_Healthy_status_Normal.getDsc();
            } else {
                statusDsc = AppStatusDef.HD_Device_Healthy_status_Abnormal.getDsc();
            }
            ((TextView) station_camera_view.findViewById(R.id.status_tv)).setText(statusDsc);
        }
    }

    /**
     * This replaces whatever adapter the list already had, so whichever updateSpaceList overload
     * runs last decides what is shown.
     */
    public void updateSpaceList(SimpleAdapter adapter) {
        station_space_list_view.setAdapter(adapter);
    }

    /**
     * The new adapter keeps this list reference and calls size on it in getCount, so the list must
     * not be null.
     */
    public void updateSpaceList(List<ChargeSpaceVO> spaceListVO, Context ct) {
        SpaceListAdapter adapter = new SpaceListAdapter(spaceListVO, ct);
        station_space_list_view.setAdapter(adapter);
    }

    /**
     * The listener is attached to the whole management row view, not to its id or status text.
     */
    public void setDspMngListener(View.OnClickListener l) {
        station_mng_view.setOnClickListener(l);
    }

    public void setDspCameraListener(View.OnClickListener l) {
        station_camera_view.setOnClickListener(l);
    }

    public void setAddSpaceListener(View.OnClickListener l) {
        station_add_space_view.setOnClickListener(l);
    }

    /**
     * The positions reported to the listener index into the list that the current adapter was
     * built from.
     */
    public void setSpaceClickListener(AdapterView.OnItemClickListener l) {
        station_space_list_view.setOnItemClickListener(l);
    }

    /**
     * Shows one row per ChargeSpaceVO, with a fixed label, the space address as the value, and a
     * status description chosen from the space's release status.
     */
    private class SpaceListAdapter extends BaseAdapter {

        //保存含有监控数据的List
        List<ChargeSpaceVO> mList;
        protected Context mCt;

        //构造函数
        SpaceListAdapter(List<ChargeSpaceVO> spaceList, Context ct) {
            this.mList = spaceList;
            this.mCt = ct;
        }


        //获取mList的长度
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so an id follows its place in the list and not
            // a particular space.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mCt);

            ViewHold hold;

            // A row is inflated only when the list view has no recycled row to pass in; a recycled
            // row already carries its ViewHold as its tag.
            if (convertView == null) {
                hold = new ViewHold();
                convertView = inflater.inflate(R.layout.global_item_with_label_value_status_arrow, null);
                hold.label = (TextView) convertView.findViewById(R.id.label_tv);
                hold.value = (TextView) convertView.findViewById(R.id.value_tv);
                hold.status = (TextView) convertView.findViewById(R.id.status_tv);

                //通过 setTag 绑定数据
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            hold.label.setText("停车位");
            hold.value.setText(mList.get(position).getAddress());

            // A status that matches none of the four release states leaves the text empty, which
            // also clears any status left over from a recycled row.
            String statusDsc = "";
            if (mList.get(position).getSpaceStatus() == AppStatusDef.Space_Release_status_Idle.getState()) {
                statusDsc = AppStatusDef.Space_Release_status_Idle.getDsc();
            } else if (mList.get(position).getSpaceStatus() == AppStatusDef.Space_Release_status_Check.getState()) {
                statusDsc = AppStatusDef.Space_Release_status_Check.getDsc();
            } else if (mList.get(position).getSpaceStatus() == AppStatusDef.Space_Release_status_Approval.getState()) {
                statusDsc = AppStatusDef.Space_Release_status_Approval.getDsc();
            } else if (mList.get(position).getSpaceStatus() == AppStatusDef.Space_Release_status_Online.getState()) {
                statusDsc = AppStatusDef.Space_Release_status_Online.getDsc();
            }
            hold.status.setText(statusDsc);

            return convertView;
        }
    }


}
