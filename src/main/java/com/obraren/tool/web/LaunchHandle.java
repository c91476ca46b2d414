package com.obraren.tool.web;

import android.content.Context;

/**
 * 启动Module的通用接口
 *
 */
interface LaunchHandle {

    /**
     * 执行Module的启动过程
     * @param context Activity/Application上下文
     * @param uri 模块协议地址
     * @return 若启动成功则为true
     */
    boolean doLaunch(Context context, String uri);
    /**
     * 设置责任链下一个处理
     * @param launchHandle 下一个
     */
    void setNextLaunchHandle(LaunchHandle launchHandle);

    LaunchHandle getNextLaunchHandle();
}
