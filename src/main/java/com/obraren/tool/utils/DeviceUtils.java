/*
 * Classifies the ROM through blankj's RomUtils: OPPO gives ROM_OPPO, and every other ROM gives
 * ROM_OTHER.
 */
package com.obraren.tool.utils;

import com.blankj.utilcode.util.RomUtils;

public class DeviceUtils {
    public static final int ROM_OTHER = 0;

    public static final int ROM_OPPO = 4;

    public static int getRomType() {
        return RomUtils.isOppo() ? ROM_OPPO : ROM_OTHER;
    }
}
