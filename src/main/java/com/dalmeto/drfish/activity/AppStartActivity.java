/*
 * Shows a full-screen start image for two seconds, then checks network connectivity and either
 * opens the main tabs screen or offers to open the wireless settings. onResume starts the
 * animation, and its end callback calls handleNetWorkState; with a connection, it starts
 * AppTabsActivity, pops TAG from the activity stack and finishes. Without a connection, the
 * dialog's setup button opens the system settings, and coming back calls onResume again, which
 * restarts the timer and the check.
 */
package com.dalmeto.drfish.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.DialogHelper;
import com.dalmeto.drfish.utils.Utils;

public class AppStartActivity extends Activity {

    private static final String TAG = "AppStartActivity";

    private DialogHelper mDialogHelper;

    private ImageView mStartPageImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed under TAG here; each path that closes this screen pops the same tag.
        ActivityStack.getInstance().push(this, TAG);
        // The full-screen flag hides the status bar while the start image shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        mStartPageImage = (ImageView) findViewById(R.id.start_app_bg_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAnim();
    }

    private void showAnim() {
        // Alpha runs from 1.0 to 1.0, so the image never changes; the animation works only as a
        // 2000 ms timer whose end starts the network check, and it restarts on every onResume.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        mAlphaAnimation.setDuration(2000);
        mStartPageImage.startAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                /*
                 * 下面代码用于判断是否有网络
                 */
                handleNetWorkState(Utils.getConnectionType(
                        AppStartActivity.this));
            }
        });
    }

    private void handleNetWorkState(int type) {
        switch (type) {
            // Only the no-connection type stops here; any other connection type goes straight to
            // the tabs screen.
            case Utils.CONNECTION_TYPE_NULL:
                showNoNetWorkDialog();
                break;

            default:
                Intent intent = new Intent();
                intent.setClass(AppStartActivity.this, AppTabsActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().pop(TAG);
                AppStartActivity.this.finish();
                break;
        }

    }

    private void startJump(boolean isLogin) {
        Intent intent = new Intent();
        if (isLogin) {
            intent.setClass(AppStartActivity.this, AppTabsActivity.class);
        } else {
            intent.setClass(AppStartActivity.this, AppLoginActivity.class);
        }
        startActivity(intent);
        ActivityStack.getInstance().pop(TAG);
        AppStartActivity.this.finish();
    }

    private void showNoNetWorkDialog() {
        // A new dialog is built only when none exists or the previous one is not showing, so
        // repeated checks while it is open do not stack dialogs.
        if (mDialogHelper == null || !mDialogHelper.isShowing()) {
            mDialogHelper = new DialogHelper(AppStartActivity.this);
            mDialogHelper.setTitle(R.string.no_network_title);
            mDialogHelper.setMessage(R.string.no_connection_info);
            mDialogHelper.setPositiveButton(R.string.setup_connection,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = null;
                            // Platforms above GINGERBREAD_MR1 open the wireless settings action;
                            // older ones launch the settings component by its explicit class name.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {
                                intent = new Intent();
                                ComponentName component = new ComponentName("com.android" +
                                        ".settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(component);
                                intent.setAction("android.intent.action.VIEW");
                            }
                            startActivity(intent);
                            // This activity stays open while settings are shown, and on return
                            // onResume reruns the two-second timer and the network check.
                            mDialogHelper.dismiss();
                        }
                    });
            mDialogHelper.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialogHelper.dismiss();
                            ActivityStack.getInstance().pop(TAG);
                            AppStartActivity.this.finish();
                        }
                    });
            // Cancelling the dialog, for example with the back key, does the same as the cancel
            // button: dismiss, pop TAG and finish.
            mDialogHelper.setCancelListenter(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDialogHelper.dismiss();
                    ActivityStack.getInstance().pop(TAG);
                    AppStartActivity.this.finish();
                }
            });
            mDialogHelper.showDialog(AppStartActivity.this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop(TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityStack.getInstance().pop(TAG);
        this.finish();
    }

}
