package com.ws.up.config;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

/**
 * 软件更新参数信息
 * 
 */
public final class SysConfig$UpdateInfo implements ISaveRestore
{
    /**
     * 应用名称
     */
    public final String appName;
    /**
     * 升级服务器地址
     */
    public final String serverHost;
    /**
     * 升级文件路经
     */
    public final String[] pathCandidates;
    /**
     * 升级文件路经
     */
    public final String defaultPath;
    /**
     * 版本参数文件
     */
    public final String[] versionFiles;
    /**
     * 版本参数文件
     */
    public final String versionFile;
    /**
     * 参数文件编码
     */
    public final String encoding;
    /**
     * 默认版本参数
     */
    public final long defaultVersion;
    /**
     * 最后一次运行后的版本信息
     */
    public long lastVersion;
	/**
	 * 是否需要升级
	 */
	boolean updateRequired;
	/**
	 * 是否启动后的第一次运行
	 */
	boolean firstLaunch;
	/**
	 * 是否显示欢迎页
	 */
	boolean welcomePageDisplayed;
	
	public SysConfig$UpdateInfo()
	{
	    // Runs while lastVersion and defaultVersion are still 0. The assignments below then set
	    // the launch fields.
	    initLaunchState();
	    
	    appName = "Acme-Lamps";
	    serverHost = "openfileserver.vendor.example";
	    pathCandidates = new String[] { "/Apps/Android/X-Light/",
                "/Apps/Android/W-Light/",
                "/Apps/Android/Smart-Light/",
                "/Apps/Android/Customed-Light/" + this.appName + "/"
        };
	    // Index 1, i.e. "/Apps/Android/W-Light/".
	    defaultPath = this.pathCandidates[1];
	    this.versionFiles = new String[] { "x_light_ver.json", "light_ver.json" };
	    // Index 1, i.e. "light_ver.json".
	    versionFile = this.versionFiles[1];
	    encoding = "UTF-8";

	    // 0x100000000 is 4294967296, beyond int range, so the L suffix is required.
	    defaultVersion = 0x100000000L;
	    lastVersion = 0;
	    this.updateRequired = false;
	    this.firstLaunch = true;
	    this.welcomePageDisplayed = false;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName()
	{
	    return "1.0.0";
	}
	
	private void initLaunchState()
	{
	    firstLaunch = (lastVersion == defaultVersion); // 不等于默认版本号则表示为非首次启动
	    welcomePageDisplayed = firstLaunch;
	    // Any other stored value makes firstLaunch false and is replaced by defaultVersion. The
	    // next save then writes defaultVersion.
	    if (lastVersion != defaultVersion)
	    {
	        this.lastVersion = this.defaultVersion;
	    }
	}

	@Override
	public final void saveTo(Map map)
	{
	    // Keys must match restoreFrom. updateRequired and firstLaunch are not persisted.
	    ISRUtil.putLong(Long.valueOf(this.lastVersion), "lastVer", map);
	    ISRUtil.putBoolean(Boolean.valueOf(this.welcomePageDisplayed), "welcomePageDisped", map);
	}

	@Override
	public final Object restoreFrom(Map map)
	{
	    this.lastVersion = ISRUtil.getLong(Long.valueOf(this.lastVersion), "lastVer", map);
	    this.welcomePageDisplayed = ISRUtil.getBoolean(Boolean.valueOf(this.welcomePageDisplayed), "welcomePageDisped", map);
	    // Overwrites the restored welcomePageDisplayed with the newly computed firstLaunch.
	    this.initLaunchState();
		return this;
	}

    /**
     * 是否首次启动
     */
    public final boolean isFirstLaunch()
    {
        return this.firstLaunch;
    }

	@Override
	public final String toString()
	{
		// For example, serverHost followed by "/Apps/Android/W-Light/light_ver.json".
		return this.serverHost + this.defaultPath + this.versionFile;
	}
}
