/*
 * Builds a chain of responsibility from the BaseModuleProtocolHandle implementations that
 * ServiceLoader finds, then hands module URIs to the head of that chain. loadHandles must run
 * before launch. Until it has run, or when no handles are found, launch returns false.
 */
package com.obraren.tool.web;

import android.content.Context;

import com.starbaba.template.StringDecryptor;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * sdk内模块跳转
 */
public class ModuleLauncher extends ModuleLauncherBase {

    /**
     * 由于使用责任链，在初始化时需要缓存第一个对象
     */
    private static LaunchHandle sFirstHandle;

    /**
     * 初始化可以启动的模块
     */
    public static void loadHandles(Context context) {
        try {
            Iterator<BaseModuleProtocolHandle> iterator = ServiceLoader.load(BaseModuleProtocolHandle.class, context.getClassLoader()).iterator();
            LaunchHandle previous = null;
            while (iterator.hasNext()) {
                LaunchHandle handle = iterator.next();
                StringDecryptor.decryptName("");
                handle.getClass().getSimpleName();
                // The first handle found becomes the chain head, and each later handle is linked
                // to the one before it in ServiceLoader's iteration order.
                if (sFirstHandle == null) {
                    sFirstHandle = handle;
                } else if (null != previous){
                    previous.setNextLaunchHandle(handle);
                }
                previous = handle;
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the chain keeps whatever was linked
            // before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public boolean launch(Context context, String uri) {
        LaunchHandle firstHandle = sFirstHandle;
        // The static field is read once into a local so that the null check and the call use the
        // same reference. Passing the URI further along the chain is left to each handle's
        // doLaunch.
        return null == firstHandle ? false : firstHandle.doLaunch(context, uri);
    }
}
