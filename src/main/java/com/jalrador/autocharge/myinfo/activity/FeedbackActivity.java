/*
 * Shows a feedback form whose text box is capped at 200 characters, with a live count label. The
 * anonymous mTextWatcher, attached in onCreate, records the latest text in onTextChanged. In
 * afterTextChanged it refreshes the count label and deletes input that goes past the limit, using
 * the caret range saved in editStart and editEnd.
 */
package com.jalrador.autocharge.myinfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.autocharge.R;
import com.jalrador.autocharge.base.ui.TopBar;

public class FeedbackActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private TopBar topBar;
	private TextView textNum;
	private Button submitButton;
	private EditText feedback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.myinfo_about_feedback);
		initView();
		initData();
		initLister();
		// The watcher is added after initView so that feedback is non-null; from then on every
		// edit passes through mTextWatcher.
		feedback.addTextChangedListener(mTextWatcher);
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.myinfo_about_feedback_topbar);
		textNum = (TextView) findViewById(R.id.myinfo_about_feedback_edittext_num);
		submitButton = (Button) findViewById(R.id.myinfo_about_feedback_submit_btn);
		feedback = (EditText) findViewById(R.id.myinfo_about_feedback_edittext);

	}

	private void initData() {
		topBar.initTitle("意见反馈");
		topBar.initBackBtn(-1, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topBar.setBackBtnContent("关于");
	}

	private void initLister() {
		feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	private int editStart;
	private int editEnd;

	public void afterTextChanged(Editable s) {
		
	}



	// 记录文本输入的监听
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
        
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// temp holds the editor's own text, so in afterTextChanged its length is the current
			// length.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = feedback.getSelectionStart();
			editEnd = feedback.getSelectionEnd();
			// The label reads like "57 / 200" and is refreshed on every edit, including edits that
			// are then trimmed.
			textNum.setText(temp.length() + " / 200");
			if (temp.length() > 200) {
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！",
						Toast.LENGTH_SHORT).show();// 提示
				// Over the limit, the characters from one before the caret up to the selection end
				// are removed: with 201 characters and the caret at 201, index 200 is deleted,
				// which leaves 200.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				feedback.setText(s);
				feedback.setSelection(tempSelection);
			}
		}
	};



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
