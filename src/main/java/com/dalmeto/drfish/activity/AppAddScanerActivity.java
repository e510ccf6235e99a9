package com.dalmeto.drfish.activity;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmeto.drfish.R;
import com.dalmeto.drfish.base.BaseActivity;
import com.dalmeto.drfish.utils.ActivityStack;
import com.dalmeto.drfish.utils.LogUtil;
import com.dalmeto.drfish.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描设备二维码/条形码
 *
 * Decodes the camera preview inside the scan frame and hands the text to the registered IScaner,
 * then closes.
 */
public class AppAddScanerActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = "AppAddScanerActivity";

    private static AppAddScanerActivity mAppAddScaner = null;
    /**
     * Static, because the instance that getAppAddScanerActivity hands out is not the one Android
     * starts; the started screen reads the listener from here.
     */
    private static IScaner mIScaner = null;

    private SurfaceView mPreview;
    private RelativeLayout mCropLayout;
    private ImageView mScanLine;

    private Camera mCamera;
    private int mDisplayOrientation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private MultiFormatReader mReader;
    private ExecutorService mDecodeExecutor;
    /** Main thread only: a frame is being decoded, or a code was already read. */
    private boolean mDecoding = false;
    private boolean mScanned = false;

    public static AppAddScanerActivity getAppAddScanerActivity() {
        if (null == mAppAddScaner) {
            mAppAddScaner = new AppAddScanerActivity();
        }
        return mAppAddScaner;
    }

    public void setIScanner(IScaner iScaner) {
        mIScaner = iScaner;
    }

    /**
     * 扫描结果回调
     */
    public interface IScaner {
        void onScanerDetail(String scaner);
    }

    @Override
    protected void initVariables() {
        setContentView(R.layout.activity_app_add_scaner);
        ActivityStack.getInstance().push(this, TAG);

        // QR codes and the common bar codes.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.ITF);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        mReader = new MultiFormatReader();
        mReader.setHints(hints);
        mDecodeExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void initViews() {
        mPreview = (SurfaceView) findViewById(R.id.capture_preview);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        mScanLine = (ImageView) findViewById(R.id.capture_scan_line);

        // The camera opens when the preview surface exists and closes when it goes away.
        mPreview.getHolder().addCallback(this);

        //取消
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The scan line runs from the top of the frame to its bottom, over and over.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.95f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        mScanLine.startAnimation(animation);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * 打开后置摄像头并开始预览
     */
    private void openCamera(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            int cameraId = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            mCamera = Camera.open(cameraId);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // No camera, camera busy, or access refused.
            LogUtil.e(TAG, "open camera failed: " + e);
            closeCamera();
            Utils.showShortToast(this, "无法打开相机");
            finish();
            return;
        }

        // Turn the preview upright for the screen's current rotation (back camera).
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        mDisplayOrientation = (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);

        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;

        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Frames arrive on the main thread; one at a time is decoded on the worker thread, and frames
     * that come in meanwhile are dropped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (mDecoding || mScanned) {
            return;
        }
        mDecoding = true;

        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        final int viewWidth = mPreview.getWidth();
        final int viewHeight = mPreview.getHeight();
        // The scan frame relative to the preview surface.
        final Rect crop = new Rect(mCropLayout.getLeft() - mPreview.getLeft(),
                mCropLayout.getTop() - mPreview.getTop(),
                mCropLayout.getRight() - mPreview.getLeft(),
                mCropLayout.getBottom() - mPreview.getTop());
        final boolean rotate = mDisplayOrientation == 90 || mDisplayOrientation == 270;

        mDecodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height, rotate, viewWidth, viewHeight, crop);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDecoding = false;
                        if (text != null && !mScanned && !isFinishing()) {
                            onScanResult(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the part of an NV21 frame that lies under the scan frame. Returns null when no code
     * is found.
     */
    private String decode(byte[] data, int width, int height, boolean rotate,
                          int viewWidth, int viewHeight, Rect crop) {
        byte[] luminance = data;
        int dataWidth = width;
        int dataHeight = height;
        if (rotate) {
            // Turn the luminance plane a quarter clockwise so its rows run like the screen's and
            // a bar code is read across as it is shown. At 270 degrees the picture comes out upside
            // down, which both QR and bar code reading accept; the scan frame is centred, so the
            // crop still covers it.
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    luminance[x * height + (height - 1 - y)] = data[y * width + x];
                }
            }
            dataWidth = height;
            dataHeight = width;
        }

        // The preview fills the surface, so the scan frame scales to frame pixels directly.
        int left = crop.left * dataWidth / viewWidth;
        int top = crop.top * dataHeight / viewHeight;
        int right = Math.min(crop.right * dataWidth / viewWidth, dataWidth);
        int bottom = Math.min(crop.bottom * dataHeight / viewHeight, dataHeight);
        left = Math.max(left, 0);
        top = Math.max(top, 0);

        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, dataWidth, dataHeight,
                left, top, right - left, bottom - top, false);
        try {
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    /**
     * 扫描成功：提示音，回传结果，关闭页面
     */
    private void onScanResult(String text) {
        mScanned = true;
        LogUtil.i(TAG, "scan result=" + text);
        playBeep();
        if (mIScaner != null) {
            mIScaner.onScanerDetail(text);
        }
        finish();
    }

    private void playBeep() {
        // The application context keeps the sound playing after this screen has closed.
        MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.beep);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeCamera();
        mDecodeExecutor.shutdown();
        ActivityStack.getInstance().pop(TAG);
    }
}
