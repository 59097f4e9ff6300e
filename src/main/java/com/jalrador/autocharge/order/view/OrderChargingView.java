/*
 * Binds the order_charging_view subtree inside a given parent view and shows charging progress,
 * the expected finish time and an end-of-charge warning dialog. The View constructor caches every
 * child widget and sets the round progress bar's maximum to 100, so setBatteryProcess takes a
 * percentage. The no-argument constructor binds nothing, so the other methods need the View
 * constructor. The caller's click listener goes only to the edit-booking-time button, while the
 * mask dialog handles its own buttons.
 */
package com.jalrador.autocharge.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.MaskDialog;
import com.jalrador.autocharge.base.ui.RoundProgressBar;
import com.jalrador.autocharge.order.model.vo.OrderVo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderChargingView extends OrderBaseView {
    private View outterView;
    private View innerView;

    private RoundProgressBar rpb ;
    private TextView currentBatteryTv;
    private TextView chargedCountTv;
    private TextView finalBetteryTv;
    private TextView finishTimeTv;
    private Button editBookTimeBtn;
    private MaskDialog maskDialog;

    private Context context;
    public OrderChargingView() {
    }

    public OrderChargingView(View outterView) {
        super();
        this.outterView = outterView;
        context = outterView.getContext();

        initView();
    }

    private void initView() {
        innerView = outterView.findViewById(R.id.order_charging_view);

        currentBatteryTv = (TextView) innerView.findViewById(R.id.charging_current_battery_tv);
        chargedCountTv = (TextView) innerView.findViewById(R.id.charging_charged_count_tv);
        finalBetteryTv = (TextView) innerView.findViewById(R.id.charging_final_battery);
        finishTimeTv = (TextView) innerView.findViewById(R.id.charging_finish_time_tv);
        editBookTimeBtn = (Button) innerView.findViewById(R.id.charging_edit_book_time_btn);


        rpb = (RoundProgressBar) innerView.findViewById(R.id.charging_battery_progress);
        // With a maximum of 100, a progress value of 45 draws the ring 45% full.
        rpb.setMax(100);

        maskDialog = (MaskDialog) innerView.findViewById(R.id.charging_mask_dialog);
    }

    @Override
    public void showView() {
        innerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        innerView.setVisibility(View.GONE);
    }

    public void setBatteryProcess(int progress ) {
        // The ring and the label stay in step: progress 45 sets the ring to 45 and the label to
        // "45%". The charged-count label always gets the fixed argument "30".
        rpb.setProgress(progress);

        currentBatteryTv.setText(progress + "%");
        chargedCountTv.setText(context.getString(R.string.order_charging_charged_count, "30"));
    }

    public void showEndWarningDialog() {
        // The builder calls chain on maskDialog and end with showMaskDialog. The OK button and the
        // cancel button each only hide the dialog.
        maskDialog.setTitle("取车提醒")
        .setContent(context.getString(R.string.order_end_warning, "sam", 100, 150, "11:30", 30))
                .setOkBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maskDialog.hideMaskDialog();
                    }
                })
                .setCancelBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maskDialog.hideMaskDialog();
                    }
                })
                .showMaskDialog();
    }

    @Override
    public void updateView(OrderVo vo) {

        // vo must not be null here, because getBookingEndTime is called on it directly.
        DateFormat formatterAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat formatterTime = new SimpleDateFormat("HH:mm");

        String bookTime = "";
        // The booking end time is parsed as yyyy-MM-dd HH:mm:ss and reformatted to hours and
        // minutes, so an end time of 18:45:30 shows as 18:45. If parsing fails, the finish-time
        // argument is an empty string.
        try {
            Date date = formatterAll.parse(vo.getBookingEndTime());
            bookTime = formatterTime.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        //TODO 获取超时快充度数
        finalBetteryTv.setText(context.getString(R.string.order_charging_final_battery, "100"));
        finishTimeTv.setText(context.getString(R.string.order_charging_finish_time, bookTime));
    }

    @Override
    public void initClickListener(View.OnClickListener listener) {
        editBookTimeBtn.setOnClickListener(listener);
    }
}
