/*
 * Abstract entry point that subclasses implement to route a uri to a module.
 */
package com.obraren.tool.web;

import android.content.Context;

public abstract class ModuleLauncherBase {
    /**
     * @return true if a module took the uri
     */
    public abstract boolean launch(Context context, String uri);
}
