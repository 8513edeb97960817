/*
 * Holds the process-wide shared state: one lazily created CoreData that owns the connection, task,
 * config, id, group and database managers plus the phone's own id, and static helpers for an error
 * log file. Pushed exceptions are appended as framed blocks to a private file, which is opened on
 * first use with a header and machine info. postErrorReport uploads that file and, on HTTP 200,
 * deletes it and drops the stream so the next report starts a new file. save and restore keep each
 * member under a fixed key in one map. setStatus runs the task for the new state number, and the
 * restore task for state 1 wires the managers' listeners through initAndStart.
 */
package com.ws.up.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ws.up.base.comm.CommChannel;
import com.ws.up.base.comm.GeneralConnManager;
import com.ws.up.base.conn.ConnTransport;
import com.ws.up.base.services.TaskManager;
import com.ws.up.config.DBManager;
import com.ws.up.config.SysConfig;
import com.ws.up.frame.devices.IdManager;
import com.ws.up.frame.devices.UserPhone;
import com.ws.up.frame.devices.slaves.TimerController;
import com.ws.up.frame.group.Group;
import com.ws.up.frame.group.GroupCtrlItem;
import com.ws.up.frame.group.GroupManager;
import com.ws.up.ui.activity.BaseActivity;
import com.ws.up.ui.config.UIConfig;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;
import com.ws.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CoreData implements ISaveRestore {

  /**
   * Log tag, also used by StorageRestoreRunnable in this package.
   */
  static final String TAG = CoreData.class.getSimpleName();
  
  // 用户界面活动实例
	public static BaseActivity uiActivity = null;

	/**
	 * Must be set before any report method runs, because they take the report directory from it; a
	 * null here makes postErrorReport throw a NullPointerException, while getReportStream only
	 * logs it.
	 */
	public static Application app = null; // 全局应用实例的静态引用
	public static Activity activity= null;

  /**
   * Static, yet saved and restored under "timerCon" together with the instance members.
   */
  public static TimerController timerController = new TimerController();
  
  /* ===================================================================
   * =========================== inner static methods  BEGIN !!
   * */

  private static Object fileLock = new Object();
  /**
   * Opened lazily by getReportStream and set back to null after a successful upload, so the next
   * report reopens the file with a new header.
   */
  private static FileOutputStream reportStream = null;
  
  /**
   * Each write goes through getReportStream, so the first report in a process also opens the file
   * and writes its header; if opening failed the stream is null and the report is silently
   * dropped. Encoding and IO errors are logged and never thrown, and the returned stream may be
   * null.
   */
  private static FileOutputStream appendReport(String content) {
	  try {
		  if ( getReportStream() != null ) {
			  getReportStream().write("\r\n=======================================================\r\n".getBytes("UTF-8"));
			  getReportStream().write("##### A new report: \r\n".getBytes("UTF-8"));
			  getReportStream().write(content.getBytes("UTF-8"));
			  getReportStream().write("\r\n##### End of the report\r\n".getBytes("UTF-8"));
			  // Flushing after each block puts every report on disk even if the process dies soon
			  // after.
			  getReportStream().flush();
		  }
	  } catch ( UnsupportedEncodingException e ) {
		  Log.e(TAG, "Save error report failed by unsupported encoding: " + e.getLocalizedMessage());
	  } catch ( IOException e ) {
		  Log.e(TAG, "Save error report failed by: " + e.getLocalizedMessage());
	  }
	  
	return getReportStream();
  }

  /** 打开错误报告文件，首次打开时写入报告头和机器信息 */
  private static FileOutputStream getReportStream() {
	  try {
		  // The outer check keeps the lock off the common path, and the inner check stops two
		  // threads from both opening the file.
		  if ( reportStream == null ) {
			  synchronized ( fileLock ) {
				  if ( reportStream == null ) {
					  try {
						  // The file path is the private report directory plus the separator plus
						  // "err_rep.log", the same path postErrorReport rebuilds.
						  File dir = app.getDir(SysConfig.errReportDir, Context.MODE_PRIVATE);
						  String fName = dir.getAbsolutePath();
						  fName += File.separator;
						  fName += "err_rep.log";

						  File errFile = new File(fName);

						  if ( !errFile.exists() ) {
							  errFile.createNewFile();
						  }

						  // Opened for append, so reports not yet uploaded stay; the first open
						  // in a process adds a new header after them.
						  reportStream = new FileOutputStream(errFile, true);

						  HashMap map = new HashMap();
						  Util.collectMachineInfo(map);

						  // The stream is assigned before these header writes, so if one of them
						  // fails the outer catch logs it and the header is not retried.
						  reportStream.write(("* * * ============ BUG REPORT (" + SysConfig.UpdateInfo.getVersionName()
								  + ")============== * * *").getBytes("UTF-8"));
						  reportStream.write("* * * ============ Machine Info ============== * * *".getBytes("UTF-8"));
						  reportStream.write(map.toString().getBytes("UTF-8"));
						  reportStream.write("* * * ============ REPORTS ============== * * *".getBytes("UTF-8"));
					  } catch ( FileNotFoundException e ) {
						  Log.e(TAG, "Create error report file failed: " + SysConfig.errReportDir + "err_rep.log");
						  Log.e(TAG, "Caused by: " + e.getMessage());
					  }
				  }
			  }
		  }
	  } catch ( Throwable e ) {
		  Log.e(TAG, "ErrReportFile failed ("+e.getClass()+"): "+e.getLocalizedMessage());
	  }

	  return reportStream;
  }
  
  /** TODO: 不要直接写到这里，应该要在 activity 里然后进行显示 */
  public static final FileOutputStream pushErrorReport ( Throwable e ) {
		Log.e(TAG, "PushErrReport(e) push a exception("+e.getClass()+"): "+e.getLocalizedMessage());
		
		e.printStackTrace();
	
		try {
	           // 如果有错误，则写入到本地文件中备查
			StringBuilder b = new StringBuilder();
			b.append(e.getClass()+"\n"+e.getLocalizedMessage());
			
			StackTraceElement[] trace = e.getStackTrace();
			
			for ( StackTraceElement element : trace ) {
				b.append(element.toString());
			}
			
			appendReport(b.toString());
		} catch (Throwable te) {
			Log.e(TAG, "PushErrReport(e) failed ("+te.getClass()+"): "+te.getLocalizedMessage());
		}
		
		return getReportStream();
  }

  /**
   * Runs a blocking HTTP multipart upload on the calling thread, and only when the report file
   * exists. The part "name" is the phone id, the current date with spaces replaced by underscores,
   * and ".err_rep.log".
   */
  public static final void postErrorReport () {
	  try {
		  String urlStr = "http://" + SysConfig.feedbackUrl;
		  File dir = app.getDir(SysConfig.errReportDir, Context.MODE_PRIVATE);
		  String fName = dir.getAbsolutePath();
		  fName += File.separator;
		  fName += "err_rep.log";
		  
		  File errFile = new File(fName);
		  
		  if ( errFile.exists() ) {
			  HttpPost httpPost = new HttpPost(urlStr);
			  
			  MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
			  multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			  multipartEntityBuilder.addPart("err_file", new FileBody(errFile));
			  multipartEntityBuilder.addTextBody("type", "text/log");
			  multipartEntityBuilder.addTextBody("name", getInstance().userPhone.getId().toString()+"."+new Date().toString().replace(" ", "_")+".err_rep.log");
			  
			  httpPost.setEntity(multipartEntityBuilder.build());
			  
			  HttpClient httpClient = new DefaultHttpClient();
			  
			  HttpResponse response = httpClient.execute(httpPost);
			  
			  //判断是否请求成功，为200时表示成功，则解析返回的数据
			  if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
				  // 获取返回数据
				  HttpEntity entity = response.getEntity();
				  
				  if ( entity != null ) {
					  String responseStr = EntityUtils.toString(entity, "UTF-8");
				  }
				  
				  // If nothing was reported in this process, this call first opens the file and
				  // writes a header, then closes it before the delete.
				  getReportStream().close();
				  
				  errFile.delete(); // delete the file from local disk
				  reportStream = null;
			  }
		  }
	  } catch (UnsupportedEncodingException e) {
		  Log.e(TAG, "Post error report failed by unsupported encoding: " + e.getLocalizedMessage());
	  } catch (IOException e) {
		  Log.e(TAG, "Post error report failed by: " + e.getLocalizedMessage());
	  }
  }

  /* =========================== inner static methods  END !!
   * ===================================================================
   */
 
  /** 单例模式 */
 	private static Object instanceLock = new Object();
 	private static CoreData instance = null;
 	/**
 	 * The instance is created once under instanceLock. Its field initializers build all managers,
 	 * and UserPhone gets an id from UniId.generate.
 	 */
 	public static final CoreData getInstance() {
 		if ( instance == null ) {
 			synchronized ( instanceLock ) {
 				if ( instance == null ) {
 					instance = new CoreData();
 				}
 			}
 		}
 		
 		return instance;
 	}

 	/** 默认设备组（0 号组） */
 	public static Group getDefaultGroup() {
 		// The default group is group 0 of the shared GroupManager.
 		return getInstance().groupManager.getGroup(0);
 	}

 	/** 统计默认组中连接状态为 4 的设备数目 */
 	public static int countOnlineDevices() {
 		int cnt = 0;
 		for ( GroupCtrlItem item : getDefaultGroup().getItems() ) {
 			if ( item.getSlave() != null && item.getSlave().getCurrentAddr() != null ) {
 				CommChannel channel = getInstance().connManager.getConnection(item.getSlave().getCurrentAddr());
 				if ( channel != null && channel.getState() == 4 ) {
 					cnt++;
 				}
 			}
 		}
 		return cnt;
 	}
 
 	// ===== FIELDS ====================================
	// ===== inner data/object => pure objects ----------
 	// 网络管理器
 	public final GeneralConnManager connManager = new GeneralConnManager();

 	// 任务队列管理器
 	public final TaskManager taskManager = new TaskManager(this);

 	// 系统本系配置信息
 	public final SysConfig sysConfig = new SysConfig();

 	// UI 配置信息
 	public final UIConfig uiConfig = new UIConfig();

 	// 设备号管理器
 	public final IdManager idManager = new IdManager();

 	// 设备组管理器
 	public final GroupManager groupManager = GroupManager.getInstance();

 	// 数据库访问/管理类
 	public final DBManager dbManager = new DBManager();

 	// user phone current-phone，当前手机的信息
 	public final UserPhone userPhone = new UserPhone(UniId.generate(0));

	/** 连接服务器 */
	public final ConnTransport connServer = connManager;

	// ************************************************** 存储/恢复参数
	@Override
	public final void save ( Map map ) {
		// Every component goes under its own key in the one map; these keys must match those read
		// in restore.
		ISRUtil.save(sysConfig, "conf", map);
		ISRUtil.save(uiConfig, "uiConf", map);
		
		ISRUtil.save(connManager, "connServer", map);
		ISRUtil.save(taskManager, "taskServer", map);
		ISRUtil.save(idManager, "idServer", map);
		ISRUtil.save(groupManager, "groupServer", map);
		ISRUtil.save(dbManager, "storage", map);
		ISRUtil.save(userPhone, "thisPhone", map);
		ISRUtil.save(timerController, "timerCon", map);
	}
 	
 	@Override
 	public final Object restore ( Map map ) {
 		// The database manager is restored first, before the other components. The method returns
 		// this.
 		ISRUtil.restore(dbManager, "storage", map);
 		ISRUtil.restore(sysConfig, "conf", map);
 		ISRUtil.restore(uiConfig, "uiConf", map);
 		ISRUtil.restore(userPhone, "thisPhone", map);
 		ISRUtil.restore(taskManager, "taskServer", map);
 		ISRUtil.restore(connManager, "connServer", map);
 		ISRUtil.restore(idManager, "idServer", map);
 		ISRUtil.restore(groupManager, "groupServer", map);
 		ISRUtil.restore(timerController, "timerCon", map);
 		
 		return this;
 	}

 	// =============== initialization --------------------
 	
 	private int status = 0;
 	
 	/** 在各管理器之间注册回调 */
 	public final boolean initAndStart () {
 		// Wiring the managers makes address events flow from connManager to idManager, and device
 		// events from idManager's queue to groupManager. StorageRestoreRunnable calls this after
 		// the database restore.
 		connManager.addListener(idManager.addrCallback);
 		
 		idManager.eventQueue.addListener(this.groupManager.deviceListener);
 		
 		// The result is false on every call.
 		return false;
 	}
 	
 	/** 按状态序号执行的处理 */
 	private final Runnable[] stateTasks = {
 	    new IdleStateRunnable(this), new StorageRestoreRunnable(this), new StartServicesRunnable(this),
 	    new PausedStateRunnable(this), new StoppedStateRunnable(this), new PollingStartRunnable(this),
 	    new StorageStartRunnable(this), new ShutdownStateRunnable(this)
 	};
 	
 	// =============== status -------------------------- 
 	public final synchronized void setStatus ( int type ) {
 		// Ignores numbers outside 0..7 and a repeat of the current state, so a task never reruns
 		// for the same state. The task runs before the number is stored, so if it throws, the
 		// status keeps its old value. Slot mapping: 0 idle, 1 storage restore, 2 start services, 3
 		// paused, 4 stopped, 5 polling start, 6 storage save, 7 shutdown. For example,
 		// setStatus(1) from 0 restores the database and then records 1.
 		if ( type < 0 || type >= stateTasks.length ) {
 			return;
 		}
 		
 		if ( type == this.status ) {
 			return;
 		}
 		
 		stateTasks[type].run();
 		
 		this.status = type;
 	}

 	/**
 	 * Shares the monitor with setStatus, so a reader waits while a state task is running.
 	 */
 	public final synchronized int getStatus () {
 		return this.status;
 	}
	
}
