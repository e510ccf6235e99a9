/*
 * Lets a logged-in user switch the account to a new phone number by entering that number and their
 * password. The button listener checks login state, validates the number with PhoneVetify,
 * requires a non-empty password, and then sends a JSON body with PUT through Caller, using the
 * stored token. On success it clears the stored session and sends the user to the login screen.
 * The activity registers itself with ActivityStack under its class name and pops that name when it
 * is destroyed or backed out of. A checkbox switches the password field between masked and plain
 * text.
 */
package com.dalmeto.drfish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dalmeto.drfish.DrFishApp;
import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.net.Caller;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.PhoneVetify;
import com.dalmeto.drfish.utils.SharePreferenceUtil;
import com.dalmeto.drfish.utils.Utils;
import com.dalmeto.drfish.widget.FishDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own OnCheckedChangeListener for the show-password checkbox, so
 * onCheckedChanged must branch on the view id.
 */
public class AppModifiedPhoneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
    private  static final String TAG = "AppModifiedPhoneActivity";
    private Button mpdification_phone;

    private EditText new_phone;
    private EditText need_password;
    private CheckBox mCheckBox;


    /**
     * Created once in initVariables and reused for every validation message; setDialog is called
     * again before each show to load the alarm layout.
     */
    private FishDialog mFishDialog;
    @Override
    protected void initVariables() {
        setContentView(R.layout.modification_phone);
        Utils.setActionBarBack(R.layout.sys_actionbar_back,"更换手机号",getActionBar(),this,"AppModifiedPhoneActivity");
        // The name passed here must match the one popped in onDestroy and onBackPressed.
        ActivityStack.getInstance().push(this,"AppModifiedPhoneActivity");
        mFishDialog = new  FishDialog(this, R.style.FishDialog);
    }

    @Override
    protected void initViews() {
        mCheckBox = (CheckBox) findViewById(R.id.cbDisplayPassword);
        mpdification_phone = (Button) findViewById(R.id.mpdification_phone);
        new_phone = (EditText) findViewById(R.id.new_phone);
        need_password = (EditText) findViewById(R.id.need_password);
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void loadData() {
        mpdification_phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When not logged in, only Utils.tip runs and no request is built.
                if( !DrFishApp.getAppInstance().getLoginState()){
                    Utils.tip(AppModifiedPhoneActivity.this);
                }else{
                    //校验手机号是否符合规定
                    String resulltString = PhoneVetify.isMobileNO(new_phone.getText().toString());
                    // PhoneVetify.isMobileNO returns an empty string for an accepted number; any
                    // other text is the rejection message, shown as the dialog content.
                    if(! "".equals(resulltString)){
                        mFishDialog.setDialog(R.layout.dialog_cezn_alarm, 0);
                        mFishDialog.txt_cezn_title.setText("提示");
                        mFishDialog.txt_cezn_content.setText(resulltString);
                        mFishDialog.dialog_cezn_button_ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                mFishDialog.dismiss();
                            }
                        });
                        mFishDialog.show();
                    }else if("".equals(need_password.getText().toString())){
                            new AlertDialog.Builder(AppModifiedPhoneActivity.this).setMessage("密码不能为空").setPositiveButton("确定", null).show();
                    } else{
                        Map<String,String> putData = new HashMap<String, String>();
                        // The new number goes under the key "new_name" and the password is passed
                        // through Utils.Md5 before fastjson serialises the map into a JSON object.
                        putData.put("new_name",new_phone.getText().toString());
                        putData.put("password", Utils.Md5(need_password.getText().toString()));

                        String strJson = JSON.toJSONString(putData);
                        AbstractRequestCallback mrequestCallback = new AbstractRequestCallback(){
                            public void onSuccess(String content) {
                                new AlertDialog.Builder(AppModifiedPhoneActivity.this).setMessage("修改成功,需要重新登录").setPositiveButton("确定",new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The login flag, token and saved password are cleared
                                        // before leaving, so the login screen starts with no
                                        // stored session.
                                        SharePreferenceUtil.getInstance().putBoolean("userLongState", false);
                                        SharePreferenceUtil.getInstance().putString("userToken", "");
                                        SharePreferenceUtil.getInstance().putString("passWord","");
                                        // Activities registered on ActivityStack are finished
                                        // before the login screen is started.
                                        ActivityStack.getInstance().finish();
                                        Intent intent = new Intent(AppModifiedPhoneActivity.this,AppLoginActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();
                            }
                        };
                        // The token is read from shared preferences and appended as a query
                        // parameter; if none is stored, it is appended as an empty string.
                        Caller.getInstance().putDataToSer(AppModifiedPhoneActivity.this,"http://www.service.example"+":9000/api/user/migration"+"?token="+ SharePreferenceUtil.getInstance().getString("userToken",""),"put",strJson,mrequestCallback);
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop("AppModifiedPhoneActivity");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().pop("AppModifiedPhoneActivity");
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the show-password checkbox is handled; any other CompoundButton falls through the
        // switch and nothing happens.
        switch (buttonView.getId()) {
            case R.id.cbDisplayPassword:
                if (isChecked){
                    //如果选中，显示密码
                    need_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    need_password.setSelection(need_password.getText().length());
                }
                else{
                    //否则隐藏密码
                    need_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    need_password.setSelection(need_password.getText().length());
                }

                break;
        }
    }
}
