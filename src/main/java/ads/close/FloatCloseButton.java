package ads.close;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltaria.common.ConfigHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Singleton close button that floats over the top window or the activity content, anchored
 * top-end. It keeps the button and a weak reference to the container it was last added to.
 */
public class FloatCloseButton  {


    private Button btn;
    private ViewGroup.LayoutParams mLayoutParams;
    private Activity activity;
   private String TAG = "AdsCloseButton";
   private  long beginShowTime;
   private  String  platformName;


    private WeakReference<FrameLayout> mContainer;

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // Only the top (400) and end (13) margins are set, in pixels. Left and bottom keep the
        // defaults of the new params.
        params.setMargins(params.leftMargin, 400, 13, params.bottomMargin);
        return params;
    }

    private FloatCloseButton() {
        mLayoutParams = getParams();

    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FloatCloseButton mInstance;

    public static FloatCloseButton getInstance() {
        if (mInstance == null) {
            synchronized (FloatCloseButton.class) {
                if (mInstance == null) {
                    mInstance = new FloatCloseButton();
                }
            }
        }
        return mInstance;
    }

    /**
     * Remembers the activity so that detach() can find the same root later. The resolved root may
     * be null; the FrameLayout overload accepts that.
     */
    public FloatCloseButton attach(Activity activity) {
        this.activity = activity;
        AdLogger.LogDByDebug(TAG+" attach");
        attach(getActivityRoot(activity));
        return this;
    }


    /**
     * The button is hidden before it is removed. If it stays attached to a container that is not
     * the current root, it at least no longer shows.
     */
    public FloatCloseButton detach() {
        AdLogger.LogDByDebug(TAG+" detach"+" activity");
        if(btn != null){
            btn.setVisibility(View.GONE);
        }
        detach(getActivityRoot(activity));
        return this;
    }

    public Activity getActivity() {
        return activity;
    }


    /**
     * 没有做父亲是不是Group的判断，还需要调用getParent
     */
    public Button getView() {
        return btn;
    }

    /**
     * Creates the button lazily on first use, then makes sure it has exactly one parent, the given
     * container. container must be non-null the first time, because its context builds the button.
     */
    public FloatCloseButton attach(FrameLayout container) {
        if (btn == null) {
            btn =  new Button(container.getContext());
            btn.setId(200001);
            btn.setText("dbtclose");

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // These params replace the ones from getParams() when the button is added. The button
            // therefore sits centred vertically on the right, not at the top margin.
            params.gravity= Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            btn.setLayoutParams(params);



        }
        btn.setVisibility(View.VISIBLE);


        // A null container only clears the weak reference target; the button stays wherever it
        // was.
        if (container != null) {
            //如果之前add过
            if (btn.getParent() == container) {
                return this;
            }

            //如果之前add过其他的parent则需要脱离
            if (btn.getParent() != null) {
                ((ViewGroup) btn.getParent()).removeView(btn);
            }

            mContainer = new WeakReference<>(container);
            //执行父容器add此view的操作
            container.addView(btn);

        } else {
            mContainer = new WeakReference<>(container);
        }
        return this;
    }



    /**
     * Resets the show state at once but drops the view on the main thread. Calling this from a
     * background thread is therefore allowed. The next attach builds a fresh button, so any click
     * listener must be set again after that attach.
     */
    public FloatCloseButton remove( ) {
        AdLogger.LogDByDebug(TAG+" FloatCloseButton remove");
        beginShowTime = 0;
        platformName = "";
        final Button oldBtn = btn;
        final FrameLayout oldContainer = getContainer();
        btn = null;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (oldBtn == null) return;
                // The container is weakly held and may already be collected. In that case the
                // button is only dereferenced.
                if (oldBtn.isAttachedToWindow() && oldContainer != null) {
                    oldContainer.removeView(oldBtn);
                }
            }
        });
        return this;
    }



    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }


    /**
     * Has no effect while no button exists, so call it after attach().
     */
    public FloatCloseButton setOnClickListener(View.OnClickListener listener) {

        AdLogger.LogDByDebug(TAG+" setOnClickListener ");
        if(btn != null){
            btn.setOnClickListener(listener);
        }
        return this;
    }


    /**
     * 获取页面对应的activityRoot
     */
    private FrameLayout getActivityRoot(Activity activity) {
        // With AppLocation 0, the last root view registered with the window manager is preferred,
        // such as a dialog or ad window above the activity. Only a FrameLayout root is returned.
        // Any other case, or any reflection failure, falls back to the activity content view.
        if(ConfigHelper.getInt("AppLocation", 0) == 0) {
            try {
                Class windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Field sDefaultWindowManager = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                sDefaultWindowManager.setAccessible(true);
                Object windowManagerGlobalObj = sDefaultWindowManager.get(windowManagerGlobalClass);
                Field mViews = windowManagerGlobalObj.getClass().getDeclaredField("mViews");
                mViews.setAccessible(true);
                // The lookup result is unused. It only makes the branch fail early, through
                // NoSuchMethodException, when removeView(View, boolean) is absent.
                windowManagerGlobalClass.getMethod("removeView", View.class, boolean.class);

                ArrayList<View> views = (ArrayList<View>) mViews.get(windowManagerGlobalObj);
                if (views != null && views.size() > 0) {
                    View topView = views.get(views.size() - 1);
                    if (topView != null) {
                        AdLogger.LogDByDebug(TAG+" topView: " + topView.getClass().getSimpleName());
                        if (topView instanceof FrameLayout) {
                            return (FrameLayout) topView;
                        }
                    }
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (activity == null) {
            return null;
        }
        try {
            FrameLayout rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The stored reference is cleared only when it points to this same container. Detaching from
     * some other container leaves the current one tracked.
     */
    public FloatCloseButton detach(FrameLayout container) {
        if (btn != null && container != null) {
            if (btn.isAttachedToWindow()) {
                container.removeView(btn);
            }
        }

        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    private void addViewToWindow(View view) {

        if(getContainer() == null){
            return;
        }
        getContainer().addView(view);
    }


}
