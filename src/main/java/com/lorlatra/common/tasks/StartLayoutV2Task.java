/*
 * Builds the welcome screen on the current WelcomeAct when the feature flag is on. It inflates
 * act_welcome and picks a background by orientation and channel; in pure mode one layer of that
 * background is recolored from config. It then shows a channel image if a matching drawable exists
 * and fills a bottom-centered text block from strings and config. The task can run only while
 * ActivityHolder has a current activity, and the final notch-height request only logs its result.
 */
package com.lorlatra.common.tasks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.tasker.BaseTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.ChannelHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.FeatureFlags;
import com.weltaria.common.utils.NotchCallback;
import com.weltaria.common.utils.NotchHelper;
import com.weltaria.game.R;

public class StartLayoutV2Task extends BaseTask {
    @Override
    protected boolean getCanRunCondition() {
        // Returns true only while ActivityHolder holds a current activity wrapper; otherwise the
        // skip log below names this task.
        return ActivityHolder.getInstance().getCurrent() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {

        int currentapiVersion = Build.VERSION.SDK_INT;
        // With the feature flag off, the welcome layout is left untouched and nothing below runs.
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        // The cast assumes the current wrapper is a WelcomeAct; any other wrapper type would throw
        // ClassCastException here.
        WelcomeAct theAct = (WelcomeAct) ActivityHolder.getInstance().getCurrent();
        if (null != theAct) {
            // The content view must be set first, because every findViewById lookup below reads
            // views from act_welcome.
            theAct.getAct().setContentView(R.layout.act_welcome);
            // set background.
            int screenHeight = BaseActivityHelper.getScreenHeight(theAct.getAct());
            boolean is_Protrait = BaseActivityHelper.isPortrait(theAct.getAct());

            RelativeLayout layoutWelcome = theAct.getAct().findViewById(R.id.welcome);

            // Channels containing either substring get the centered background variants; all other
            // channels get the plain ones.
            boolean isForeignBg = UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("huawei_foreign")
                    ;

            int resIdBg = 0;//splash_background
            if (is_Protrait) {
                resIdBg = isForeignBg ? com.weltaria.common.R.drawable.drawable_welcome_center : com.weltaria.common.R.drawable.drawable_welcome;
            } else {
                resIdBg = isForeignBg ? com.weltaria.common.R.drawable.drawable_welcome_center2 : com.weltaria.common.R.drawable.drawable_welcome2;
            }

            boolean pureMode = ConfigHelper.getBoolean("PureMode", false);
            int channelId = ChannelHelper.getInstance().getChannelId();
            DBTLogger.log("pureMode:" + pureMode + ",channelId:" + channelId);

            // Outside pure mode the chosen drawable is applied as is; API 16 and later use
            // setBackground, older versions the deprecated setBackgroundDrawable.
            if (!pureMode) {
                if (currentapiVersion >= 16) {
                    layoutWelcome.setBackground(theAct.getAct().getResources().getDrawable(resIdBg));
                } else {
                    layoutWelcome.setBackgroundDrawable(theAct.getAct().getResources().getDrawable(resIdBg));
                }
            } else {
                // PureBgColor holds colon-separated colors indexed by channel id: with
                // "#FFFFFF:#000000", channel 1 picks "#000000", channel 5 falls back to index 0
                // "#FFFFFF", and a negative id is first clamped to 0.
                if (channelId < 0) channelId = 0;
                String bgColor = ConfigHelper.getString("PureBgColor", "");
                DBTLogger.log("bgColor:" + bgColor);
                String[] bgColorArray = bgColor.split(":");
                String resultColor = bgColorArray[channelId >= bgColorArray.length ? 0 : channelId];
                DBTLogger.log("resultColor:" + resultColor);

                // The background resource must be a layer list here; its layer with id bg is
                // swapped for a solid ColorDrawable of the chosen color.
                LayerDrawable layerDrawable = (LayerDrawable) theAct.getAct().getResources().getDrawable(resIdBg);
                int colorResId = Color.parseColor(resultColor);
                ColorDrawable colorDrawable = new ColorDrawable(colorResId);
                layerDrawable.setDrawableByLayerId(CtUrlHelper.getIdByName("id", "bg"), colorDrawable);
                if (currentapiVersion >= 16) {
                    layoutWelcome.setBackground(layerDrawable);
                } else {
                    layoutWelcome.setBackgroundDrawable(layerDrawable);
                }
            }

            String channel = UserApp.curApp().getUmengChannel();
            String resURL = "res://drawable/cl_" + channel.toLowerCase();
            int resId = CtUrlHelper.getAndroidResourceIdOfURL(resURL);
            ImageView img = theAct.getAct().findViewById(R.id.img_channel);
            if (resId > 0) {
                img.setImageResource(resId);
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.GONE);
            }

            TextView txtBeian = theAct.getAct().findViewById(R.id.tx_beian);
            txtBeian.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The text sits centered above the bottom edge at a fraction of screen height; for a
            // 2000 px screen that is 400 px in portrait and 360 px in landscape.
            if (is_Protrait)
                params.bottomMargin = (int) (screenHeight * 0.2f);
            else
                params.bottomMargin = (int) (screenHeight * 0.18f);
            txtBeian.setLayoutParams(params);
            // setTextSize(float) takes sp, so the argument is 10dp run through CommonUtil's
            // dp-to-px and px-to-sp conversions.
            txtBeian.setTextSize(CommonUtil.px2sp(theAct.getAct(), CommonUtil.dip2px(theAct.getAct(), 10f)));
            final String TITLE = theAct.getAct().getResources().getString(R.string.fangchengmi);
            txtBeian.setText(TITLE);
            // Lines are appended with newlines in order: the fixed title, then the
            // BanhaoInfoHelper text when this config allows it and the text is non-empty, then the
            // getShiLingTiShi text when non-empty.
            boolean isShowSplashBanhao = ConfigHelper.getBoolean("IsShowSplashBanhao", true);
            if (isShowSplashBanhao) {
                String banHaoInfo = splash.banhao.info.BanhaoInfoHelper.getBanhaoInfo(theAct.getAct());
                if (!TextUtils.isEmpty(banHaoInfo)) {
                    txtBeian.setText(txtBeian.getText().toString() + "\n" + banHaoInfo);
                }
            }

            String shiling = getShiLingTiShi(is_Protrait);
            if (!TextUtils.isEmpty(shiling)) {
                txtBeian.setText(txtBeian.getText().toString() + "\n" + shiling);
            }
            // The text is filled in and shown.
            txtBeian.setVisibility(View.VISIBLE);

            // The notch height is requested from NotchHelper, and the callback only logs it;
            // nothing laid out above depends on it.
            NotchHelper
                    .getInstance(theAct.getAct())
                    .requestNotchHeight(theAct.getAct(), new NotchCallback() {
                        @Override
                        public void onComplete(int height) {
                            UserApp.LogD("DBT-WelcomeAct", "WelcomeAct获取刘海屏高度：" + height);

                        }
                    });

        }

    }

    private String getShiLingTiShi(boolean isShuPing) {
        return "";
    }
}
