/*
 * DBManager persists app state as one map in a private file named storage inside the app's
 * CoreData directory. save has CoreData fill the map, serializes it as JSON or XStream XML
 * depending on useJson, and writes the bytes to the file. restore reads the whole file, parses it
 * back into a map and passes that map to CoreData. reset backs up the file to storage.bk and then
 * deletes it. Both save and restore end by replacing data with an empty map, so the field holds
 * content only during a call.
 */
package com.ws.up.config;

import android.content.Context;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.ws.up.frame.CoreData;
import com.ws.utils.ISaveRestore;
import com.ws.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据存储管理器
 * 
 */
public class DBManager implements ISaveRestore
{
	/**
	 * 类名
	 */
	private static final String TAG = DBManager.class.getSimpleName();
	
	/**
	 * 是否使用JSON格式
	 */
	private boolean useJson = false;
	
	/**
	 * 数据
	 */
	private Map				data        = new HashMap();
	
	/**
	 * 存放数据的文件目录
	 */
	private File            dir         = CoreData.app.getDir("CoreData", Context.MODE_PRIVATE);
	
	/**
	 * Both file paths are built from dir when the object is created, so CoreData.app must already
	 * be set before a DBManager is constructed.
	 */
	private File            storageFile = new File(dir.getAbsolutePath() + File.pathSeparator + "storage");
	
	private File            backupFile  = new File(dir.getAbsolutePath() + File.pathSeparator + "storage.bk");
	
	/**
	 * 重置存储
	 */
	public final void reset()
	{
		Log.w(TAG, "Start DBManager Reset()...");
		boolean res;
		FileInputStream fin = null;
		FileOutputStream fout = null;
		int rc;
		byte[] buf;
		try
		{
			try
			{
				// The map filled here is not written out, so the backup copies storageFile as the
				// last save left it.
				CoreData.getInstance().save(data);
				// With no storageFile this throws FileNotFoundException, which is logged, and no
				// backup is made, but the delete in the outer finally still runs.
				fin = new FileInputStream(storageFile);
				fout = new FileOutputStream(backupFile);
				buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of file.
				while( (rc = fin.read(buf)) > 0 )
				{
					fout.write(buf, 0, rc);
				}
				fout.flush();
			}
			catch (FileNotFoundException e)
			{
				Log.e(TAG, "BackUp() find write file failed!");
				CoreData.pushErrorReport(e);
			}
			catch (IOException e)
			{
				Log.e(TAG, "BackUp() write file failed!");
				CoreData.pushErrorReport(e);
			}
			catch (StreamException e)
			{
				Log.e(TAG, "BackUp() file error!");
				CoreData.pushErrorReport(e);
			}
			catch (Throwable e)
			{
				Log.e(TAG, "BackUp() file error with unknown error!");
				CoreData.pushErrorReport(e);
			}
			finally
			{
				try
				{
					if (fin != null)
					{
						fin.close();
					}
					
					if (fout != null)
					{
						fout.close();
					}
				}
				catch (IOException e)
				{
					Log.e(TAG, "Backup() close write file failed!");
					CoreData.pushErrorReport(e);
				}
			}
		}
		catch (Throwable e)
		{
			Log.w(TAG, "DBManager BackUp() failed...");
		}
		finally
		{
			// Runs whether the backup worked or failed, so reset always tries to delete the
			// storage file.
			res = this.storageFile.delete();
			Log.w(TAG, "DBManager Reset() " + (res ? "succ!" : "failed..."));
			
			//删除失败时尝试一次
			if (!res)
			{
				// The result of this second try is ignored.
				this.storageFile.delete();
			}
		}
	}

	/**
	 * 存储数据
	 */
	public final void save()
	{
		FileOutputStream fout = null;
		try
		{
			// CoreData writes its current state into data, which is empty here because every
			// earlier save or restore cleared it.
			CoreData.getInstance().save(data);
			
			byte[] bytes;
			if (this.useJson)
			{
				// Builds the JSON object from the map's entries, and nested values are converted
				// by JSONObject.
				JSONObject jdata = new JSONObject(data);
				bytes = jdata.toString().getBytes("UTF-8");
			}
			else
			{
				XStream xstream = new XStream(new DomDriver());
				// The alias must match the one in restore, or fromXML cannot read the root element
				// that toXML wrote.
				xstream.alias("map", Map.class);
				String xml = xstream.toXML(data);
				bytes = xml.getBytes("UTF-8");
			}
			
			// Opening the stream truncates storageFile, so it is opened only once serialization
			// has worked; if that throws, the file keeps what the last save wrote.
			fout = new FileOutputStream(storageFile);
			fout.write(bytes);
			fout.flush();
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "Save() find write file failed!");
			CoreData.pushErrorReport(e);
		}
		catch (IOException e)
		{
			Log.e(TAG, "Save() write file failed!");
			CoreData.pushErrorReport(e);
		}
		catch (StreamException e)
		{
			Log.e(TAG, "Save() xml file error!");
			CoreData.pushErrorReport(e);
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Save() xml file error with unknown error!");
			CoreData.pushErrorReport(e);
		}
		finally
		{
			try
			{
				if (fout != null)
				{
					fout.close();
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "Save() close write file failed!");
				CoreData.pushErrorReport(e);
			}
			
			// Runs after success or failure alike, so the next save starts from an empty map.
			data = new HashMap();
		}
	}

	/**
	 * 还原数据
	 */
	public final void restore()
	{
		FileInputStream fin = null;
		try
		{
			// On first run an empty file is created. Parsing it then throws and is caught below,
			// so CoreData.restore is not called.
			if (!this.storageFile.exists())
			{
				this.storageFile.createNewFile();
			}
			
			fin = new FileInputStream(storageFile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int rc;
			byte[] buf = new byte[1024];
			// Reads the whole file into memory before parsing, because both parsers take one
			// string.
			while (( rc = fin.read(buf) ) != -1)
			{
				bout.write(buf, 0, rc);
			}
			fin.close();
			
			if (this.useJson)
			{
				JSONObject jdata = new JSONObject(bout.toString("UTF-8"));
				// Converts the parsed JSON into a new HashMap so both formats yield a Map.
				this.data = Util.jsonToMap(new HashMap(), jdata);
			}
			else
			{
				XStream xstream = new XStream(new DomDriver());
				xstream.alias("map", Map.class);
				this.data = (Map) xstream.fromXML(bout.toString("UTF-8"));
			}
			
			bout.close();
			// Reached only when reading and parsing worked; any exception skips it and leaves
			// CoreData's state as it was.
			CoreData.getInstance().restore(this.data);
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "Restore() find read file failed!");
			CoreData.pushErrorReport(e);
		}
		catch (IOException e)
		{
			Log.e(TAG, "Restore() read file failed!");
			CoreData.pushErrorReport(e);
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Restore() save Map to Json file failed!");
			CoreData.pushErrorReport(e);
		}
		catch (StreamException e)
		{
			Log.e(TAG, "Restore() xml file error!");
			CoreData.pushErrorReport(e);
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Restore() save Map with unknown error!");
			CoreData.pushErrorReport(e);
		}
		finally
		{
			try
			{
				if (fin != null)
				{
					fin.close();
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "Save() close write file failed!");
				CoreData.pushErrorReport(e);
			}
			
			// The parsed map is only passed to CoreData; this field is emptied afterwards even
			// when restore succeeded.
			data = new HashMap();
		}
	}

	/**
	 * This manager keeps no state of its own. save(Map) writes nothing and restore(Map) changes
	 * nothing.
	 */
	@Override
	public final Object restore(Map map)
	{
		return this;
	}

	@Override
	public final void save(Map map)
	{
	}
}
