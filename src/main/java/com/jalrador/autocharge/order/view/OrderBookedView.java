/*
 * Binds the order_booked_view subtree found inside a given parent view and fills it from an
 * OrderVo. The View constructor looks up every child widget once, so later calls to updateView,
 * initClickListener, showView and hideView only touch cached references. The no-argument
 * constructor leaves those references null, so those calls need the View constructor. Hiding uses
 * GONE, so a hidden panel takes no layout space.
 */
package com.jalrador.autocharge.order.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.order.model.vo.OrderVo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：预定成功页面
 */
public class OrderBookedView extends OrderBaseView {


    private View outterView;
    private Context context;

    private View innerView;


    private TextView bookDateTv;
    private TextView bookTimeTv;
    private TextView chargePositionTv;

    private TextView chargeTypeTv;
    private TextView carNumTv;
    private TextView carTypeTv;

    private Button openGateBtn;

    public OrderBookedView() {
        super();
    }

    public OrderBookedView(View outterView) {
        super();

        this.outterView = outterView;
        // The context is kept for resolving formatted string resources in updateView.
        context = outterView.getContext();

        initView();
    }

    private void initView() {
        // Child lookups are scoped to innerView, so these ids must sit under order_booked_view in
        // the parent layout.
        innerView = outterView.findViewById(R.id.order_booked_view);

        bookDateTv = (TextView) innerView.findViewById(R.id.booked_book_date_tv);
        bookTimeTv = (TextView) innerView.findViewById(R.id.booked_book_time_tv);
        chargePositionTv = (TextView) innerView.findViewById(R.id.booked_charge_position_tv);

        chargeTypeTv = (TextView) innerView.findViewById(R.id.booked_charge_type_tv);
        carNumTv = (TextView) innerView.findViewById(R.id.booked_car_number_tv);
        carTypeTv = (TextView) innerView.findViewById(R.id.booked_car_type_tv);

        openGateBtn = (Button) innerView.findViewById(R.id.booked_open_gate_btn);
    }

    @Override
    public void showView() {
        innerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        innerView.setVisibility(View.GONE);
    }

    @Override
    public void updateView(OrderVo vo) {
        // A null vo changes nothing, and every field keeps its previous text.
        if (vo != null) {

            DateFormat formatterAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat formatterDate = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat formatterTime = new SimpleDateFormat("HH:mm:ss");

            String bookDate = "";
            String bookTime = "";
            // The start time is parsed once as a full timestamp and split into its date and time
            // parts. If parsing fails, the stack trace is printed and both fields are set to empty
            // strings.
            try {
                Date date = formatterAll.parse(vo.getBookingStartTime());
                bookDate = formatterDate.format(date);
                bookTime = formatterTime.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            bookDateTv.setText(bookDate);
            bookTimeTv.setText(bookTime);
            // The position line is the order_booked_charge_pos resource, filled with the station
            // name and then the space address.
            chargePositionTv.setText(context.getString(R.string.order_booked_charge_pos, vo.getStationName(), vo.getSpaceAddress()));

            //TODO 补充相关数据
            chargeTypeTv.setText("快充：30度/小时");
            carNumTv.setText("粤B/EE133");
            carTypeTv.setText("比亚迪E6");
        }
    }

    @Override
    public void initClickListener(View.OnClickListener listener) {
        // Only the open-gate button gets the caller's listener.
        openGateBtn.setOnClickListener(listener);
    }
}
