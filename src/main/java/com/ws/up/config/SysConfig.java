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
	public static String       feedbackUrl           = "feedback.vendor.example/exec.php";
	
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
    public static SysConfig$UpdateInfo updateInfo = new SysConfig$UpdateInfo();

	/**
	 * 设置首次启动标志
	 */
	public static void setFirstLaunch(boolean setFirstLaunch)
	{
		updateInfo.firstLaunch = true;
	}
	
	/**
	 * 获取首次启动标志
	 */
	public static boolean isFirstLaunch()
	{
		// Reads the flag from the current updateInfo, which restoreFrom may replace.
		return updateInfo.isFirstLaunch();
	}
	
	/**
	 * 设置需要升级
	 */
	public static void setUpdateRequired(boolean required)
	{
		updateInfo.updateRequired = true;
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
		updateInfo.welcomePageDisplayed = true;
	}

	@Override
	public final void saveTo(Map map)
	{
		// Only these two flags and updateInfo are persisted. All other static fields return to
		// their initializers on each start.
		ISRUtil.putBoolean(Boolean.valueOf(enableAutoClearReconnLe), "ENABLE_AUTO_CLEAR_RECONN_LE", map);
		ISRUtil.putBoolean(Boolean.valueOf(disconnectWhenBackground), "ENABLE_DISCONNECT_WHEN_BACKGROUND", map);
		// updateInfo stores its own fields (lastVer, welcomePageDisped) through this entry.
		ISRUtil.putObject(updateInfo, "updateInfo", map);
	}

	@Override
	public final Object restoreFrom(Map map)
	{
		// Keys must match those written in saveTo. The current value is passed with each key.
		enableAutoClearReconnLe = ISRUtil.getBoolean(Boolean.valueOf(enableAutoClearReconnLe), "ENABLE_AUTO_CLEAR_RECONN_LE", map);
		disconnectWhenBackground = ISRUtil.getBoolean(Boolean.valueOf(disconnectWhenBackground), "ENABLE_DISCONNECT_WHEN_BACKGROUND", map);

		// Replaces the shared instance. The result must be a SysConfig$UpdateInfo, or the cast
		// throws.
		SysConfig.updateInfo = (SysConfig$UpdateInfo) ISRUtil.getObject(updateInfo, "updateInfo", map);
		return this;
	}
}
