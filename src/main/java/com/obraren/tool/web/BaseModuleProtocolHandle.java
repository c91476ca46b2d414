/*
 * Chain-of-responsibility link for uri launches. doLaunch asks this handle first and forwards to
 * the next handle only when this one declines, so the first handle that accepts the uri wins and
 * the rest are never asked.
 */
package com.obraren.tool.web;

import android.content.Context;

/**
 * One link of ModuleLauncher's chain. A host app subclasses it and lists the subclass in
 * META-INF/services/com.obraren.tool.web.BaseModuleProtocolHandle.
 */
public abstract class BaseModuleProtocolHandle implements LaunchHandle {
    private LaunchHandle nextLaunchHandle;

    /**
     * Launches the module if this handle takes the uri.
     *
     * @return true if it did
     */
    protected abstract boolean doLaunchSelf(Context context, String uri);

    /**
     * With handles A then B, a uri that A refuses but B takes returns true from B. If neither
     * takes it, B's null next ends the walk with false.
     */
    @Override
    public boolean doLaunch(Context context, String uri) {
        if (doLaunchSelf(context, uri)) {
            return true;
        }
        return nextLaunchHandle != null && nextLaunchHandle.doLaunch(context, uri);
    }

    @Override
    public void setNextLaunchHandle(LaunchHandle launchHandle) {
        this.nextLaunchHandle = launchHandle;
    }

    @Override
    public LaunchHandle getNextLaunchHandle() {
        return nextLaunchHandle;
    }
}
