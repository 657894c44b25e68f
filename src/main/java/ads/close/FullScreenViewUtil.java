package ads.close;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Process-wide singleton that lays a transparent full-screen layer over the activity. The layer
 * swallows all touches for 5 seconds; after that, the first touch reports a close through the
 * callback and is passed on to the views underneath.
 */
public class FullScreenViewUtil {

    private  final static String TAG = "FullScreenViewUtil  ";

    private static FullScreenViewUtil instance;
    private Context mContext;
    private Handler mHandler;
    private RelativeLayout fullScreenView;

    private FullScreenViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The latest Activity passed in replaces the kept context; other contexts are ignored.
     * It must be an Activity, because both add and remove cast it.
     */
    public static FullScreenViewUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (FullScreenViewUtil.class) {
                if (instance == null) {
                    instance = new FullScreenViewUtil(context);
                }
            }
        }
        if (context instanceof Activity) {
            instance.mContext = context;
        }
        return instance;
    }

    public void addFullScreenView(final TouchCloseCallback callback) {
        Log.d(TAG , "addFullScreenView") ;

        if (mContext == null) return;

        final Activity activity = (Activity) mContext;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Handler() binds to the current looper. Creating it here, inside runOnUiThread,
                // ties it to the main thread.
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Any previous layer is removed first, so at most one layer exists at a time. The
                // removal is itself posted, so it runs after this block.
                if (fullScreenView != null) {
                    removeFullScreenView();
                }
                fullScreenView = new RelativeLayout(mContext);
                final RelativeLayout layer = fullScreenView;
                fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consuming every touch keeps taps from reaching the content below during
                        // the first 5 seconds.
                        return true;
                    }
                });
                activity.addContentView(fullScreenView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // 设置超时 5s 解除 透明页触摸的拦截
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG , "fullScreenView Runnable 设置透明页不拦截 可与游戏交互") ;

                        // The layer may have been removed or replaced within the 5 seconds. The
                        // new listener is then set only if this call's layer is still current.
                        if (null != fullScreenView && fullScreenView == layer) {
                            fullScreenView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // The callback can fire on every touch, not just the first,
                                    // until the layer is detached from its parent.
                                    if (null != fullScreenView && fullScreenView.getParent() != null) {
                                        Log.d(TAG , "OnTouchListener 触发onTouch 关闭FullScreenView ") ;
                                        callback.onTouchCloseAd();
                                    }
                                    return false;//返回false交由游戏处理点击事件
                                }
                            });
                        }
                    }
                }, 5000);
            }
        });
    }

    public void removeFullScreenView() {
        Log.d(TAG , "removeFullScreenView") ;
        if (mContext == null) return;

        Activity activity = (Activity) mContext;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared only after a successful removal. A layer that was never
                // attached stays referenced.
                if (null != fullScreenView && fullScreenView.getParent() != null && fullScreenView.getParent() instanceof ViewGroup)
                {
                    ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
                    fullScreenView = null;
                    Log.d(TAG , "removeFullScreenView success") ;
                }else {
                    Log.d(TAG , "removeFullScreenView fail") ;
                }
            }
        });
    }

    public interface  TouchCloseCallback{
        void onTouchCloseAd();
    }

}
