package com.ws.up.config;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.io.File;
import java.util.Map;

/**
 * 系统配置
 * 
 * 本机配置在此定义，所有配置均需实现ISaveRestore接口以保存在数据库，通过恢复数据进行初始化及配置同步
 * 
 */
public class SysConfig implements ISaveRestore
{
	/**
	 * 调试模式
	 */
	public static boolean debugMode                  = false;
	
	/**
	 * 测试模式
	 */
	public static boolean testMode                   = false;
	
	/**
	 * 允许提交到远程服务器监控崩溃日志
	 */
	public static boolean enableCrashReport          = true;
	
	/**
	 * 是否自动清除重连失败的MAC
	 */
	public static boolean enableAutoClearReconnLe    = false;
	
	/**
	 * 是否启用日志记录
	 */
	public static boolean logEnabled                 = false;
	
	/**
	 * 离线模式
	 */
	public static boolean offlineMode                = false;
	
	/**
	 * 是否退到后台时断开蓝牙连接
	 */
	public static boolean disconnectWhenBackground   = false;
	
	/**
	 * 是否等蓝牙连接建立后再添加设备
	 */
	public static boolean waitForConnection          = true;
	
	/**
	 * 是否只连接扫描到的设备
	 */
	public static boolean requireReachable           = false;
	
	/**
	 * 是否自动连接扫描到的设备
	 */
	public static boolean autoConnect                = true;
	
	/**
	 * 是否允许用户发送反馈
	 */
	public static boolean enableFeedback             = true;
	
	/**
	 * 允许向服务器上传文件
	 */
	public static boolean enableUpload               = true;
	
	/**
	 * 错误报告暂存文件目录
	 */
	public static final String errReportDir          = "CoreData" + File.pathSeparator + "ErrReports";
	
	/**
	 * 报告崩溃日志地址
	 */
	public static String       crashReportUrl        = "feedback.vendor.example/CrashReport/Android/X-Light/";
	
	/**
	 * 崩溃日志文件名
	 */
	public static String       crashLogFileName      = "crashes.log";
	
	/**
	 * 错误日志提交地址全路径
	 */
	public static String       feedbackUrl           = System.getProperty("feedbackUrl", "feedback.vendor.example/exec.php");
	
	/**
	 * 崩溃文件前缀
	 */
	public static String       crashFilePrefix       = "crash";
	
	/**
	 * 日志文件后缀名
	 */
	public static String       logSuffix             = ".log";
	
	/**
	 * 软件更新参数信息
	 */
    public static UpdateInfo updateInfo = new UpdateInfo();

	/**
	 * 设置首次启动标志
	 */
	public static void setFirstLaunch(boolean setFirstLaunch)
	{
		updateInfo.firstLaunch = setFirstLaunch;
	}
	
	/**
	 * 获取首次启动标志
	 */
	public static boolean isFirstLaunch()
	{
		// Reads the flag from the current updateInfo, which restore may replace.
		return updateInfo.isFirstLaunch();
	}
	
	/**
	 * 设置需要升级
	 */
	public static void setUpdateRequired(boolean required)
	{
		updateInfo.updateRequired = required;
	}

	/**
	 * 获取升级标志
	 */
	public static boolean isUpdateRequired()
	{
		return updateInfo.updateRequired;
	}

	/**
	 * 设置欢迎页已显示
	 */
	public static void setWelcomePageDisplayed(boolean disped)
	{
		updateInfo.welcomePageDisplayed = disped;
	}

	@Override
	public final void save(Map map)
	{
		// Only these three flags and updateInfo are persisted. All other static fields return to
		// their initializers on each start.
		ISRUtil.putBoolean(Boolean.valueOf(enableAutoClearReconnLe), "ENABLE_AUTO_CLEAR_RECONN_LE", map);
		ISRUtil.putBoolean(Boolean.valueOf(disconnectWhenBackground), "ENABLE_DISCONNECT_WHEN_BACKGROUND", map);
		ISRUtil.putBoolean(Boolean.valueOf(enableUpload), "ENABLE_UPLOAD", map);
		// updateInfo stores its own fields (lastVer, welcomePageDisped) through this entry.
		ISRUtil.putObject(updateInfo, "updateInfo", map);
	}

	@Override
	public final Object restore(Map map)
	{
		// Keys must match those written in save. The current value is passed with each key.
		enableAutoClearReconnLe = ISRUtil.getBoolean(Boolean.valueOf(enableAutoClearReconnLe), "ENABLE_AUTO_CLEAR_RECONN_LE", map);
		disconnectWhenBackground = ISRUtil.getBoolean(Boolean.valueOf(disconnectWhenBackground), "ENABLE_DISCONNECT_WHEN_BACKGROUND", map);
		enableUpload = ISRUtil.getBoolean(Boolean.valueOf(enableUpload), "ENABLE_UPLOAD", map);

		// Replaces the shared instance. The result must be a SysConfig.UpdateInfo, or the cast
		// throws.
		SysConfig.updateInfo = (UpdateInfo) ISRUtil.getObject(updateInfo, "updateInfo", map);
		return this;
	}

/**
 * 软件更新参数信息
 * 
 */
public static final class UpdateInfo implements ISaveRestore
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
	
	public UpdateInfo()
	{
	    // Runs while lastVersion and defaultVersion are still 0. The assignments below then set
	    // the launch fields.
	    initLaunchState();
	    
	    appName = "Acme-Lamps";
	    serverHost = System.getProperty("updateHost", "openfileserver.vendor.example");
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
	    firstLaunch = (lastVersion != defaultVersion); // 等于默认版本号则表示为非首次启动
	    welcomePageDisplayed = firstLaunch;
	    // Any other stored value makes firstLaunch true and is replaced by defaultVersion. The
	    // next save then writes defaultVersion.
	    if (lastVersion != defaultVersion)
	    {
	        this.lastVersion = this.defaultVersion;
	    }
	}

	@Override
	public final void save(Map map)
	{
	    // Keys must match restore. updateRequired and firstLaunch are not persisted.
	    ISRUtil.putLong(Long.valueOf(this.lastVersion), "lastVer", map);
	    ISRUtil.putBoolean(Boolean.valueOf(this.welcomePageDisplayed), "welcomePageDisped", map);
	}

	@Override
	public final Object restore(Map map)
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
}
