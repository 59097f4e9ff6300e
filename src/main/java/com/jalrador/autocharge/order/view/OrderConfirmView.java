/*
 * Binds the order_confirm_view subtree inside a given parent view and toggles it between VISIBLE
 * and GONE. The update and click hooks keep the base class's no-op behavior.
 */
package com.jalrador.autocharge.order.view;

import android.content.Context;
import android.view.View;

import com.jalrador.autocharge.R;

public class OrderConfirmView extends OrderBaseView {

    private View outterView;
    private Context context;

    private View innerView;

    public OrderConfirmView() {
    }

    public OrderConfirmView(View outterView) {
        super();

        this.outterView = outterView;
        context = outterView.getContext();

        initView();
    }

    private void initView() {
        // showView and hideView depend on this lookup, so they need the View constructor.
        innerView = outterView.findViewById(R.id.order_confirm_view);

    }

    @Override
    public void showView() {
        innerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        innerView.setVisibility(View.GONE);
    }

}
