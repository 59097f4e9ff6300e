/*
 * Builds an in-layout confirmation overlay. The view inflates its own layout into itself and looks
 * up a title, a content text and two buttons once. Its setters each return this, so a caller can
 * configure and show it in one expression. Showing and hiding only change this view's own
 * visibility, so the overlay lives inside the host layout rather than in a separate window.
 */
package com.jalrador.autocharge.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrador.autocharge.R;

public class MaskDialog extends RelativeLayout {
    private TextView titleTv;
    private TextView contentTv;
    private Button okBtn;
    private Button cancelBtn;
    
    public MaskDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.global_mask_dialog, this);
        
        titleTv = (TextView) findViewById(R.id.mask_title_tv);
        contentTv = (TextView) findViewById(R.id.mask_content_tv);
        okBtn = (Button) findViewById(R.id.mask_ok_btn);
        cancelBtn = (Button) findViewById(R.id.mask_cancel_btn);
    }
    
    public MaskDialog setTitle(int title) {
        titleTv.setText(title);
        return this;
    }
    
    public MaskDialog setTitle(CharSequence title) {
        titleTv.setText(title);
        return this;
    }
    
    public MaskDialog setContent(int content) {
        contentTv.setText(content);
        return this;
    }
    
    public MaskDialog setContent(CharSequence content) {
        contentTv.setText(content);
        return this;
    }
    
    public MaskDialog setOkBtn(CharSequence text, OnClickListener listener) {
        okBtn.setText(text);
        okBtn.setOnClickListener(listener);
        return this;
    }
    
    public MaskDialog setCancelBtn(CharSequence text, OnClickListener listener) {
        cancelBtn.setText(text);
        cancelBtn.setOnClickListener(listener);
        // Only the cancel button is forced visible here; setOkBtn leaves the ok button's
        // visibility as the layout sets it.
        cancelBtn.setVisibility(View.VISIBLE);
        return this;
    }
    
    public MaskDialog showMaskDialog() {
        setVisibility(View.VISIBLE);
        return this;
    }
    
    public MaskDialog hideMaskDialog() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no space in the parent's layout.
        setVisibility(View.GONE);
        return this;
    }

}
