/*
 * Persists queued outbound analytics requests to disk and reads them back one file at a time.
 * splitNPersistQs turns each queued DMOBackendResponse's params into a JSONObject and groups them
 * into JSON arrays of at most magicQNumber entries. writeQToBacklog stores each array as a
 * serialized String in a new file under files/analytics/yyyy/MM/dd/HH. Later,
 * getInMemBacklogRequests calls loadOneBacklogQ, which keeps one file's text in the static
 * inMemBacklog map and deletes that file. It then converts the entries to BacklogRequest objects
 * and clears the map. All state is static and unsynchronized, so these calls share it.
 */
package com.welteno.mocha.support;

import android.content.Context;
import android.util.Log;

import com.welteno.mocha.NSUserDefaults;
import com.welteno.network.DMOBackendResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogManager {

	private final static String TAG =  "DMOAnalytics-BacklogManager";
	/**
	 * Maps a backlog file's absolute path to its JSON array text; loadBacklogFile fills at most
	 * one entry, and getInMemBacklogRequests replaces the map with an empty one after reading it.
	 */
	private static HashMap<String, String> inMemBacklog = new HashMap<String, String>();
	/**
	 * Maximum number of request objects splitNPersistQs puts into one backlog file; with the
	 * default 625, a queue of 1300 is written as files of 625, 625 and 50.
	 */
	private static int magicQNumber = 625;
	/**
	 * Scratch totals for the recursive counters; each public count method resets its own before
	 * walking, so two counts of the same kind must not run at once.
	 */
	private static int fileNumCounter;
	private static int folderNumCounter;

	
	public static void setMagicNumber (int magicNumber) {
	    magicQNumber = magicNumber;
	}
	
	public static int getMagicQNumber () {
	    return magicQNumber;
	}
	

	/**
	 * Loads one backlog file, then parses its text as a JSON array of request objects, producing
	 * one BacklogRequest per element. The method name defaults to empty, and tracking info comes
	 * from getBacklogTrackingInfo. A parse failure logs and drops that whole file's entries, but
	 * the file has already been deleted by loading.
	 */
	public static ArrayList<BacklogRequest> getInMemBacklogRequests () {
		
		ArrayList<BacklogRequest> inMemoryBacklogReqs = new ArrayList<BacklogRequest>();
		
		/* Step 1: load one backlog Q */
		loadOneBacklogQ();
		
		/* Step 2: turn the loaded backlog into requests */
		Iterator<Map.Entry<String, String>> it = inMemBacklog.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> backlog = it.next();
			String backlogFileName = backlog.getKey();
			String jsonArrayStr = backlog.getValue();
			
			// readQFromBacklog returns empty text when reading failed, so there is nothing to
			// parse here.
			if (jsonArrayStr.length() < 1)  {
				loge("Bad backlog data. File: " + backlogFileName + ", content: " + jsonArrayStr);
				continue;
			}
			try {
				JSONArray backlogData = new JSONArray(jsonArrayStr);
				
				int len = backlogData.length();

				for (int i = 0; i<len; i++) {
					Object object = backlogData.get(i);
					JSONObject backloggedReqParams = (JSONObject) object;
					String methodName = backloggedReqParams.has("method") ?
							backloggedReqParams.getString("method") : "";
					Object params = null;
					HashMap<String, Object> trackingInfo = getBacklogTrackingInfo(backloggedReqParams);
					
					if (methodName.equals("app_start")) {
						params = getStartAppEventTrackingInfo(backloggedReqParams);
					}
					
					// Checked after the app_start branch, so when a "data" value is present it
					// replaces the start-app info as the request's data.
					if (backloggedReqParams.has("data")) {
						params = (String) backloggedReqParams.get("data");
					}

					BacklogRequest backlogRequest = new BacklogRequest();
					backlogRequest.setMethodName(methodName);
					backlogRequest.setData(params);
					backlogRequest.setTrackingInfo(trackingInfo);
					inMemoryBacklogReqs.add(backlogRequest);
				}
				
			} catch (JSONException e) {
				loge("Failed to fetch serialized backlog data. " + e.getMessage());
			}
			
		}
		/* clean up the memory */
		inMemBacklog = new HashMap<String, String>();
		
		return inMemoryBacklogReqs;
	}
	
	
	/**
	 * Builds analytics/<year>/<month>/<day>/<hour>/<unix seconds>.backlog under the app files
	 * directory, creating the directories and an empty file. It returns null when the directories
	 * can't be made; a file that fails to be created is still returned, after an error is logged.
	 */
	public static File getBacklogFile(Context context) {
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd-HH");
		Date now = new Date();
		String strDate = sdfDate.format(now);
		String timeStampTokens[] = strDate.split("-");
		if (timeStampTokens.length != 4) {
				return null;
		}
		File dirYear = new File(timeStampTokens[0]);
		File dirMonth = new File(timeStampTokens[1]);
		File dirDay = new File(timeStampTokens[2]);
		File dirHour = new File(timeStampTokens[3]);
		
		String dirPath = context.getFilesDir() + "/analytics/" + dirYear + "/" + dirMonth + "/" + dirDay + "/" + dirHour;
		String backlogFilePath = dirPath + "/"  + getUnixTimeStamp() + ".backlog";
		
		File backlogFileDir = new File(dirPath);
		File backlogFile = null;
		
		// mkdirs returns false when the directories already exist, so isDirectory tells an
		// existing folder apart from a real failure.
		if (!backlogFileDir.mkdirs() && !backlogFileDir.isDirectory()) {
			loge("Failed to create backlog directory: " + dirPath);
		} else {
			backlogFile = new File(backlogFilePath);
			// Two writes in the same second would share a name, so a random suffix 0 to 999999 is
			// added, giving e.g. 1700000000_42.backlog.
			if (backlogFile.exists()) {
				Random randomNumberGen = new Random();
				int randomInt = randomNumberGen.nextInt(1000000);
				
				backlogFilePath = dirPath + "/" + getUnixTimeStamp() + "_" + randomInt + ".backlog";
				backlogFile = new File(backlogFilePath);
				try {
					backlogFile.createNewFile();
				} catch (IOException e) {
					loge("Failed to create backlog file: " + backlogFilePath);
				}
			} else {
				try {
					backlogFile.createNewFile();
				} catch (IOException e) {
					loge("Failed to create backlog file: " + backlogFilePath);
				}
			}
		}
		
		return backlogFile;
	}
	

	/**
	 * Whole seconds, which is all the file names and the lastReadOn setting use.
	 */
	public static long getUnixTimeStamp() {
	  long unixTime = System.currentTimeMillis() / 1000L;

	  return unixTime;
	}
	
	
	/**
	 * Only acts when files/analytics exists. It loads the first backlog file into inMemBacklog,
	 * then prunes empty folders, and any exception during either step is only logged.
	 */
	public static void loadOneBacklogQ() {
		Context context = Support.getContext();
		File baseDir = context.getFilesDir();

		/* Check if /analytics directory exists */
		File analyticsDir = new File(baseDir.getAbsolutePath() + "/analytics");
		
		try {
			if(analyticsDir.exists())
			{
				/* Load Backlogs */
				loadBacklogFile(analyticsDir);
				
				/* Cleanup empty folders */
				cleanupEmptyBacklogFolders(analyticsDir);
			}
		} catch (Exception e) {
			loge(e.getMessage());
		}
		
	}
	
	
	/**
	 * Deletes this directory when it has no entries, then recurses into subdirectories. Because
	 * the check comes before the recursion, a parent that becomes empty only once its children are
	 * removed is deleted on a later call.
	 */
	public static void cleanupEmptyBacklogFolders (File directory) {
        File[] files = directory.listFiles ();
        
        if (null != files && files.length < 1) {
        	directory.delete();
        }
        
        if (null != files)
        {
           for (int i = 0 ; i < files.length ; i++)
           {
        	  File folder = files[i];
              if (files[i].isDirectory())
              {
                  cleanupEmptyBacklogFolders (folder);
              }
           }
        }
     }
	
	
	/**
	 * Walks the tree depth-first in sorted order and reads every file it reaches. Only the first
	 * one read is kept in inMemBacklog; later files are read and left on disk unless reading them
	 * failed.
	 */
	private static void loadBacklogFile (File file) {
		File[] files = file.listFiles ();
		// Zero-padded year/month/day/hour folder names sort in time order, so the earliest hour's
		// files come first.
		Arrays.sort( files );
		    
		for (File fileEntry : files) {
			if (fileEntry.isDirectory()) {
				loadBacklogFile(fileEntry);
			} else {
				try {
					String serializedEventsParams = readQFromBacklog(fileEntry);
					// The map holds at most one queue per load; this guard is what makes
					// loadOneBacklogQ load only one file.
					if (inMemBacklog.size() < 1) {
						inMemBacklog.put(fileEntry.getAbsolutePath(), serializedEventsParams);
						// A non-empty read means the content is now held in memory, so the file is
						// removed to avoid sending it twice.
						if (serializedEventsParams.length() > 0)  {
							fileEntry.delete();
						}
						long timeStamp = getUnixTimeStamp();
						// Records in backlog settings, under "lastReadOn", the second a file was
						// taken into memory.
						NSUserDefaults.backlogSettings().setLongForKey(timeStamp, "lastReadOn");
					}
				} catch (JSONException e) {
					loge(e.getMessage());
				} catch (IOException e) {
					loge(e.getMessage());
				}
			}
		}
	}


	public static int countFilesInDir(String dirPath) {
		fileNumCounter = 0;
		countFiles(dirPath);
		return fileNumCounter;
	}
	
	
	private static void countFiles(String dirPath) {
	    File f = new File(dirPath);
	    File[] files = f.listFiles();
	    
	    if (null != files)
	    {
	       for (int i = 0 ; i < files.length ; i++)
	       {
	          File file = files[i];
	          if (file.isDirectory())
	          {
	             countFiles (file.getAbsolutePath());
	          }
	          else
	          {
	              fileNumCounter++;
	          }
	       }
	    }
	 }
	

	public static int countFoldersInDir(String dirPath) {
		folderNumCounter = 0;
		countFolders(dirPath);
		return folderNumCounter;
	}
	
	private static void countFolders(String dirPath) {
	    File f = new File(dirPath);
	    File[] files = f.listFiles();
	    
	    if (null != files)
	    {
	       for (int i = 0 ; i < files.length ; i++)
	       {
	          File file = files[i];
	          if (file.isDirectory())
	          {
	        	 folderNumCounter++;
	             countFolders (file.getAbsolutePath());
	          }
	       }
	    }
	 }
	

	public static int countFilesInAnalyticsDir() {
		Context context = Support.getContext();
		String analyticsDir = context.getFilesDir() + "/analytics";
		return countFilesInDir(analyticsDir);
	}
	
	
	public static int countFoldersInAnalyticsDir(){
		Context context = Support.getContext();
		String analyticsDir = context.getFilesDir() + "/analytics";
		return countFoldersInDir(analyticsDir);
	}
	

	public static void emptyAnalyticsDir() {
		Context context = Support.getContext();
		String analyticsDir = context.getFilesDir() + "/analytics";
		deleteFilesInDir(analyticsDir);
	}
	
	/**
	 * Removes files at every depth but leaves all directories; cleanupEmptyBacklogFolders can
	 * remove those afterwards.
	 */
	public static void deleteFilesInDir(String dirPath) {
	    File f = new File(dirPath);
	    File[] files = f.listFiles();
	    
	    if (null != files)
	    {
	       for (int i = 0 ; i < files.length ; i++)
	       {
	          File file = files[i];
	          if (file.isDirectory())
	          {
	             deleteFilesInDir (file.getAbsolutePath());
	          }
	          else
	          {
	              file.delete();
	          }
	       }
	    }

	 }
	
	
	/**
	 * Returns at once on an empty queue; every element must be a DMOBackendResponse, and any
	 * exception is logged and stops further writes.
	 */
	public static void splitNPersistQs (ArrayList<Object> queue) {
		if (queue.size() < 1) {	
			return;
		}
		
		try {
			int counter = 0;
			JSONArray jsonArray = new JSONArray();
			Iterator<Object> queueIterator = queue.iterator();
			while (queueIterator.hasNext()) {
				// When a batch is full, the else branch writes it without advancing the iterator,
				// so the element that didn't fit starts the next batch on the following pass.
				if (counter < getMagicQNumber()) {
					DMOBackendResponse queuedResponse = (DMOBackendResponse) queueIterator.next();
					HashMap<String, Object> queuedParams = queuedResponse._params();
					JSONObject jsonObj = new JSONObject();
					for (Map.Entry<String, Object> entry: queuedParams.entrySet()) {
						jsonObj.put(entry.getKey(), entry.getValue());
					}
					jsonArray.put(jsonObj);
					counter++;
				} else {
					writeQToBacklog(jsonArray);
					jsonArray = new JSONArray();
					counter = 0;
				}
			}
			/* Flush remaining items */
			writeQToBacklog(jsonArray);
		} catch (Exception e) {
			loge(e.getMessage());
		}
	}
	
	
	/**
	 * Seven fields, from session_hash to api_sig, are always put, as empty strings when absent.
	 * The six optional ones, tag, is_new_user, currency, amount, source and subtype, are put only
	 * when present.
	 */
	private static HashMap<String, Object> getBacklogTrackingInfo (JSONObject params) throws JSONException {	
		HashMap<String, Object> trackingInfo = new HashMap<String, Object>();	
		
		String sessionHash = params.has("session_hash") ? 
					params.getString("session_hash") : "";
		String mToken = params.has("m_token") ? 
					params.getString("m_token") : "";
		String timestamp =  params.has("timestamp") ? 
					params.getString("timestamp") : "";
		String connectionType =  params.has("onlineflag") ? 
					params.getString("onlineflag") : "";
		String appKey =  params.has("api_key") ? 
					params.getString("api_key") : "";
		String bundleId =  params.has("bundle_id") ?
					params.getString("bundle_id") : "";
		String apiSig =  params.has("api_sig") ? 
					params.getString("api_sig") : "";
		if (params.has("tag"))
			trackingInfo.put("tag", params.getString("tag"));
		if (params.has("is_new_user"))
			trackingInfo.put("is_new_user", params.getString("is_new_user"));
		if (params.has("currency"))
			trackingInfo.put("currency", params.getString("currency"));
		if (params.has("amount"))
			trackingInfo.put("amount", params.getString("amount"));
		if (params.has("source"))
			trackingInfo.put("source", params.getString("source"));
		if (params.has("subtype"))
			trackingInfo.put("subtype", params.getString("subtype"));
		
		trackingInfo.put("session_hash", sessionHash);
		trackingInfo.put("m_token", mToken);
		trackingInfo.put("timestamp", timestamp);
		trackingInfo.put("onlineflag", connectionType);
		trackingInfo.put("api_key", appKey);
		trackingInfo.put("bundle_id", bundleId);
		trackingInfo.put("api_sig", apiSig);

		return trackingInfo;
	}
	
	
	/**
	 * Device and app fields for an app_start request: all nine keys are always put, with an empty
	 * string for any missing field.
	 */
	private static HashMap<String, Object> getStartAppEventTrackingInfo (JSONObject params) throws JSONException {	
		HashMap<String, Object> trackingInfo = new HashMap<String, Object>();	
		
		String model = params.has("model") ? 
					params.getString("model") : "";
		String appLocale = params.has("app_locale") ? 
					params.getString("app_locale") : "";
		String tag =  params.has("tag") ? 
					params.getString("tag") : "";
		String appVersion =  params.has("app_version") ? 
					params.getString("app_version") : "";
		String machine =  params.has("machine") ? 
					params.getString("machine") : "";
		String osType =  params.has("os_type") ? 
					params.getString("os_type") : "";
		String osVersion =  params.has("os_version") ?
					params.getString("os_version") : "";
		String isNewUser =  params.has("is_new_user") ? 
					params.getString("is_new_user") : "";
		String libVersion =  params.has("DMOLibVersion") ? 
					params.getString("DMOLibVersion") : "";
		trackingInfo.put("model", model);
		trackingInfo.put("app_locale", appLocale);
		trackingInfo.put("tag", tag);
		trackingInfo.put("app_version", appVersion);
		trackingInfo.put("machine", machine);
		trackingInfo.put("os_type", osType);
		trackingInfo.put("os_version", osVersion);
		trackingInfo.put("is_new_user", isNewUser);
		trackingInfo.put("DMOLibVersion", libVersion);
		
		return trackingInfo;
	}
	
	
	
	/* Save outbound requests to backlog */
	
	/* Creates the backlog file and writes the queued events to it */
	public static File writeQToBacklog(JSONArray queuedParams) {
		Context context = Support.getContext();
		File backlogFile = getBacklogFile(context);
		if (backlogFile == null) {
			return null;
		}
		
		FileOutputStream foutStream = null;
		ObjectOutputStream objOutStream = null;
		try {
			// Writes the JSON text as a Java-serialized String, the format readQFromBacklog reads
			// back with readObject.
			foutStream = new FileOutputStream(backlogFile.getAbsolutePath());
			objOutStream = new ObjectOutputStream(foutStream);
			objOutStream.writeObject(queuedParams.toString());

		} catch (FileNotFoundException e) {
			loge(e.getMessage());
		} catch (IOException e) {
			loge(e.getMessage());
		} finally {
			try {
				if (objOutStream != null) {
					objOutStream.close();
				}
				if (foutStream != null) {
					foutStream.close();
				}

			} catch (IOException e) {
				loge(e.getMessage());
			}
		}

		return backlogFile;

	}

	
	/**
	 * Reads back the String written by writeQToBacklog. On any failure except an IOException from
	 * closing the streams, it deletes the file, logs and returns empty text.
	 */
	public static String readQFromBacklog (File file)  
			throws IOException, JSONException {

		String serializedJsonArray = new String();
		FileInputStream fInStream = null;
		BufferedInputStream bufferedInStream = null;
		ObjectInputStream objInputStream = null;

		try {
			fInStream = new FileInputStream(file);
			bufferedInStream = new BufferedInputStream(fInStream);
			objInputStream = new ObjectInputStream(bufferedInStream);
			serializedJsonArray = (String) objInputStream.readObject();

		}  catch (FileNotFoundException e) {
			loge("Deleting not found File: " + file.getAbsolutePath() + " Exception " + e.getMessage());
			file.delete();
		} catch (IllegalArgumentException e) {
			loge("Deleting file with bad fata: " + file.getAbsolutePath() + " Exception: " + e.getMessage());
			file.delete();
		} catch (ClassNotFoundException e) {
			loge(e.getMessage());
			file.delete();
		} catch (Exception e) {
			loge("Exception caught: " + e.getMessage());
			file.delete();
		} finally {
			if(objInputStream != null) {
				objInputStream.close();
			}
			if (bufferedInStream != null) {
				bufferedInStream.close();
			}

			if (fInStream != null) {
				fInStream.close();
			}
		}
		
		return serializedJsonArray;
	}
	
	
	/**
	 * Builds "<count>, Events: " plus each request's method followed by a comma, e.g. two queued
	 * app_start and purchase responses give "2, Events: app_start,purchase,".
	 */
	public static String debugQMsg (List<Object> queue) {
		String msg = "";
		int size = queue.size();
		StringBuilder sb = new StringBuilder();
		
		Iterator<Object> queueIterator = queue.iterator();
		while (queueIterator.hasNext()) {
			DMOBackendResponse queuedResponse = (DMOBackendResponse) queueIterator.next();
			HashMap<String, Object> queuedParams = queuedResponse._params();
			String method = (String) queuedParams.get("method");
			sb.append(method + ",");
		}
		msg = size + ", Events: " + sb.toString();
		return msg;
	}
	
	
	private static void logd (String message) {
		Log.d(TAG, "Debug Message: " + message);
	}
	
	
	private static void loge (String message) {
		Log.e(TAG, "Error message: " + message);
	}
}
