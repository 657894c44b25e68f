/*
 * A process-wide singleton holds the shared WelcomeHelper and PermissionHelper. It forwards
 * progress and destroy requests to an AnimationInterface that WelcomeHelperTask installs when it
 * runs, and until then the forwarding methods do nothing.
 */
package com.lorlatra.common.tasks;

import com.weltaria.common.act.WelcomeHelper;
import com.weltaria.common.permission.PermissionHelper;

public class WelcomeTaskAdapter {
    private AnimationInterface animationInterface;

    interface AnimationInterface {
        void startProgressAnim();

        void stopProgressAnim();

        void destroyHelper();
    }

    private static final WelcomeTaskAdapter ourInstance = new WelcomeTaskAdapter();

    public static WelcomeTaskAdapter getInstance() {
        return ourInstance;
    }

    private PermissionHelper permissionHelper;
    /**
     * Created eagerly, so getWelcomeHelper stays non-null until setTheHelper(null) clears it.
     */
    private WelcomeHelper theHelper = new WelcomeHelper();

    private WelcomeTaskAdapter() {
    }

    public void startProgressAnim() {
        if (animationInterface != null) {
            animationInterface.startProgressAnim();
        }
    }

    public void stopProgressAnim() {
        if (animationInterface != null) {
            animationInterface.stopProgressAnim();
        }
    }

    public void destroyHelper() {

        if (animationInterface != null) {
            animationInterface.destroyHelper();
        }
    }

    public void setAnimationInterface(AnimationInterface animationInterface) {
        // Each call replaces the previous callback; only the latest one receives forwarded calls.
        this.animationInterface = animationInterface;
    }

    /**
     * Package-private, so only code in this package can replace the permission helper.
     */
    void setPermissionHelper(PermissionHelper helper) {
        this.permissionHelper = helper;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public WelcomeHelper getWelcomeHelper() {
        return theHelper;
    }

    /**
     * 重新设置欢迎管理器
     *
     * @param theHelper welcomeHelper
     */
    public void setTheHelper(WelcomeHelper theHelper) {
        this.theHelper = theHelper;
    }
}
