/*
 * Declares the hooks an order panel offers: fill from an OrderVo, attach a click listener, show
 * and hide. Every body here does nothing.
 */
package com.jalrador.autocharge.order.view;

import android.view.View;

import com.jalrador.autocharge.order.model.vo.OrderVo;

public class OrderBaseView {
    public OrderBaseView(){

    }

    public void updateView(OrderVo vo) {

    }

    public void initClickListener(View.OnClickListener listener) {

    }


    public void showView() {

    }

    public void hideView() {

    }

}
