/*
 * Shows a dialog with a title, twelve checkboxes and OK and Cancel buttons. setDialog must run
 * before showDialog: it sets the layout, fills the public fields and wires only the cancel button
 * to onClick, which dismisses the dialog. The caller reads the checkbox states and handles the OK
 * button through the public fields.
 */
package com.dalmeto.drfish.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalmeto.drfish.R;

public class FishTypesDialog extends Dialog implements View.OnClickListener {
	private Window window;
	public TextView register_title = null;
	public CheckBox register_type1 = null;
	public CheckBox register_type2 = null;
	public CheckBox register_type3 = null;
	public CheckBox register_type4 = null;
	public CheckBox register_type5 = null;
	public CheckBox register_type6 = null;
	public CheckBox register_type7 = null;
	public CheckBox register_type8 = null;
	public CheckBox register_type9 = null;
	public CheckBox register_type10 = null;
	public CheckBox register_type11 = null;
	public CheckBox register_type12 = null;
	public Button register_button_ok = null;
	public Button register_button_cancel = null;

	public FishTypesDialog(Context context) {
		super(context);
	}

	public FishTypesDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * res must contain every register_* id; a missing cancel button throws at setOnClickListener.
	 * Touching outside does not close the dialog, and the back key keeps the Dialog default.
	 */
	public void setDialog(int res) {
		setContentView(res);
		register_title = (TextView) findViewById(R.id.register_title);
		register_type1 = (CheckBox) findViewById(R.id.register_type1);
		register_type2 = (CheckBox) findViewById(R.id.register_type2);
		register_type3 = (CheckBox) findViewById(R.id.register_type3);
		register_type4 = (CheckBox) findViewById(R.id.register_type4);
		register_type5 = (CheckBox) findViewById(R.id.register_type5);
		register_type6 = (CheckBox) findViewById(R.id.register_type6);
		register_type7 = (CheckBox) findViewById(R.id.register_type7);
		register_type8 = (CheckBox) findViewById(R.id.register_type8);
		register_type9 = (CheckBox) findViewById(R.id.register_type9);
		register_type10 = (CheckBox) findViewById(R.id.register_type10);
		register_type11 = (CheckBox) findViewById(R.id.register_type11);
		register_type12 = (CheckBox) findViewById(R.id.register_type12);
		register_button_ok = (Button) findViewById(R.id.register_button_ok);
		register_button_cancel = (Button) findViewById(R.id.register_button_cancel);
		register_button_cancel.setOnClickListener(this);
		window = this.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		this.show();
	}

	public void Closedialog() {
		this.dismiss();
	}

	/**
	 * Reacts only to the cancel button's id; any other view given this listener is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button_cancel:
			this.dismiss();
			break;
		}
	}
}
