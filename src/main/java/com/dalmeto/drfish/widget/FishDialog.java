/*
 * A reusable dialog that fills one of seven layouts chosen by an integer tag. setDialog sets the
 * given layout, looks up that tag's views into public fields, sets some text sizes, and applies
 * shared window settings through setView. Callers then use the public fields to set text and
 * attach listeners, and open or close the dialog with showDialog and Closedialog. Fields that
 * belong to other tags stay null, or keep values from earlier calls.
 */
package com.dalmeto.drfish.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmeto.drfish.R;

public class FishDialog extends Dialog {
	/**
	 * Fetched in setView; it is null until a tag from 0 to 6 has been applied.
	 */
	private Window window = null;
	public TextView txt_cezn_title = null;
	public TextView txt_cezn_content = null;
	public Button dialog_cezn_button_ok = null;

	/**
	 * Tags 1 and 5 both assign txt_Title, dialog_button_details and dialog_button_cancel, each
	 * from different view ids.
	 */
	public TextView txt_Title = null;
	public TextView txt_content = null;
	public Button dialog_button_details = null;
	public Button dialog_button_cancel = null;

	public TextView txt_cezn_realdata_title = null;
	public TextView txt_cezn_realdata_content1 = null;
	public TextView txt_cezn_realdata_content2 = null;
	public Button dialog_cezn_realdata_button_ok = null;

	public TextProgressBar textProgressBar = null;
	public Button cancelButton = null;

	public TextView timepicker_title = null;
	public TimePicker timepicker = null;
	public Button timepicker__ok = null;
	public Button timepicker_cancel = null;

	// rename
	public EditText mReName_content = null;
	public TextView mReName_poolName_content = null;

	public TextView login_name = null;
	public TextView login_password = null;
	public Button addLinkman_submit = null;

	public FishDialog(Context context) {
		super(context);
	}

	public FishDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * res must contain the ids that Tag's case looks up; a missing id yields null, and the
	 * following setTextSize or a later use throws. A Tag outside 0 to 6 sets only the content, so
	 * setView never runs and the animation and cancel settings are not applied.
	 */
	public void setDialog(int res, int Tag) {
		setContentView(res);
		switch (Tag) {
		case 0:
			txt_cezn_title = (TextView) findViewById(R.id.txt_fishpool_title);
			txt_cezn_content = (TextView) findViewById(R.id.txt_fishpool_content);
			// setTextSize(float) takes scaled pixels, so 15 follows the user's font-size setting.
			txt_cezn_content.setTextSize(15);
			dialog_cezn_button_ok = (Button) findViewById(R.id.btn_fishpool_ok);
			setView();
			break;
		case 1:
			txt_Title = (TextView) findViewById(R.id.txt_Title);
			txt_content = (TextView) findViewById(R.id.txt_content);
			txt_content.setTextSize(14);
			dialog_button_details = (Button) findViewById(R.id.dialog_button_details);
			dialog_button_cancel = (Button) findViewById(R.id.dialog_button_cancel);
			setView();
			break;
		case 2:
			txt_cezn_realdata_title = (TextView) findViewById(R.id.txt_cezn_realdata_title);
			txt_cezn_realdata_content1 = (TextView) findViewById(R.id.txt_cezn_realdata_content1);
			txt_cezn_realdata_content2 = (TextView) findViewById(R.id.txt_cezn_realdata_content2);
			txt_cezn_realdata_content1.setTextSize(14);
			txt_cezn_realdata_content2.setTextSize(14);
			dialog_cezn_realdata_button_ok = (Button) findViewById(R.id.dialog_cezn_realdata_button_ok);
			setView();
			break;
		case 3:
			textProgressBar = (TextProgressBar) findViewById(R.id.updateProgressbar);
			cancelButton = (Button) findViewById(R.id.dialog_progressbar_cancel);
			setView();
			break;
		case 4:
			setContentView(res);
			timepicker_title = (TextView) findViewById(R.id.timepicker_title);
			timepicker = (TimePicker) findViewById(R.id.timepicker);
			timepicker__ok = (Button) findViewById(R.id.timepicker__ok);
			timepicker_cancel = (Button) findViewById(R.id.timepicker_cancel);
			setView();
			break;
		case 5:
			// The rename layout reuses tag 1's title and button fields, so the same listener code
			// can serve both.
			txt_Title = (TextView) findViewById(R.id.reName_title);
			mReName_poolName_content = (TextView) findViewById(R.id.reName_poolName_content);
			mReName_content = (EditText) findViewById(R.id.reName_content);
			mReName_content.setTextSize(14);
			dialog_button_details = (Button) findViewById(R.id.reName_submit);
			dialog_button_cancel = (Button) findViewById(R.id.reName_cancel);
			setView();
			break;
		case 6:
			login_name = (TextView) findViewById(R.id.login_name);
			login_password = (TextView) findViewById(R.id.login_password);
			addLinkman_submit = (Button) findViewById(R.id.addLinkman_submit);
			setView();
			break;
		}
	}

	/**
	 * Lets the back key cancel the dialog but not a touch outside it, and plays dialogWindowAnim
	 * on show and dismiss.
	 */
	public void setView() {
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		show();
	}

	public void Closedialog() {
		dismiss();
	}
}
