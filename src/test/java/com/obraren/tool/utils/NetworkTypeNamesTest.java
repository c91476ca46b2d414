/*
 * Checks the network type name reported for Robolectric's default application once blankj's Utils
 * is initialised with it.
 */
package com.obraren.tool.utils;

import com.blankj.utilcode.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypeNamesTest {
    @Test
    public void namesTheCurrentNetworkWithItsHiddenString() {
        // Utils.init runs first, as HostApp.start does for the other tests.
        Utils.init(RuntimeEnvironment.getApplication());
        assertEquals("", NetworkTypeNames.getNetworkTypeName(RuntimeEnvironment.getApplication()));
    }
}
