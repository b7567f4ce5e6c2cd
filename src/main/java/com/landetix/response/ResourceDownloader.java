/*
 * Keeps local copies of remote files in step with a downloaded manifest, running as a background
 * thread whose loop advances a small state machine every 100 ms. The manifest is fetched over HTTP
 * from an address built on NetConfig.sessionKey, checked, and parsed into paired remote and local
 * entry arrays. A saved index on the device then fills in each local entry's checksum, version,
 * modification time and size, and every entry whose size or checksum differs from the manifest is
 * queued. Sixteen worker threads claim queue positions through a synchronized method, download
 * each file into app storage and record it, rewriting the whole index after every file. Once the
 * queue is drained and every worker is idle, the outer loop ends.
 */
package com.landetix.response;

import android.content.Context;

import com.landetix.config.StringTable;
import com.landetix.text.BaseActivity;
import com.landetix.text.GameUtils;
import com.landetix.text.GameView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceDownloader
extends Thread
{
	/**
	 * Outer states for run(); startWorkers sets STAT_REQUESTING and a successful fetchManifest
	 * sets STAT_LOADING.
	 */
	private static final int STAT_READY = 0;
	private static final int STAT_MANIFEST_LOADING = 1;
	private static final int STAT_LOADING = 2;
	private static final int STAT_REQUESTING = 3; 
	
	/**
	 * Sub-stages inside STAT_LOADING; buildEntries moves INIT to LOAD_CACHE, and loadCache then
	 * either starts the workers or ends the loop.
	 */
	private static final int STAT_DL_INIT = 0;
	private static final int STAT_DL_LOAD_CACHE = 1;
	
	/**
	 * Also the loop bound in stopWorkers, reportDelayedWorkers and allWorkersIdle, so it must
	 * match the size of the workers array.
	 */
	final int workerCount = 16;
		
	byte[] manifestData;
	/**
	 * Both arrays share manifest positions: remoteEntries holds what the manifest advertises, and
	 * localEntries holds what the saved index says is on the device.
	 */
	FileEntry[] remoteEntries;
	FileEntry[] localEntries;
	
	Context context;
	private DownloadWorker[] workers;
	
	/**
	 * remainingBytes is the sum of sizes queued for download; totalBytes grows in markLoaded by
	 * each finished file's size.
	 */
	public static long remainingBytes;
	public static long totalBytes;
	public int state;
	private int stage;
	private long startTime;
	
	private boolean isRequesting;
	/**
	 * Timestamp of the last manifest request or queue claim; zero means no timer is running.
	 */
	public long coolDown;
	public boolean bActive;

	private String cacheDir; // ダウンロード済みファイルのキャッシュディレクトリ(フルパス)
	
	/**
	 * pendingIndices[0..queueSize-1] holds manifest positions to fetch, and queueIndex is the next
	 * one nextPendingIndex hands out.
	 */
	int[] pendingIndices;
	public int queueIndex;
	public int queueSize;
	private int fileCount;
	private int cachedEntryCount;
	/**
	 * Byte length of the saved index, computed in buildEntries as 4 plus 24 plus the name length
	 * for each entry.
	 */
	private int indexSize;
	
	/**
	 * Serializes the opening and writing of downloaded files among the workers.
	 */
	private Object lock;
	
	public ResourceDownloader(Context context) {
		this.context = context;
		fileCount = 0;
		state = STAT_READY;
		isRequesting = false;
		// In debug mode the run loop never executes, and startWorkers also returns early.
		if (BaseActivity.debugEnabled)
			bActive = false;
		else
			bActive = true;
		coolDown = 0;
		// Used to build File paths for downloaded files when reading their modification times.
		cacheDir = this.context.getFilesDir().toString() + StringTable.getString("CDN.0");
	    
		lock = new Object();
	}

////////////////////////////////////////////////////////////////////////////////
	private void startWorkers()
	{
		if (BaseActivity.debugEnabled)
			return;
			
		workers = new DownloadWorker[workerCount];
		
		for (int i=0; i<workerCount; i++) {
			workers[i] = new DownloadWorker(i);
			// Set before start() so the worker's loop is entered on its first check.
			workers[i].bActive = true;
			workers[i].start();
		}
		
		state = STAT_REQUESTING;
		startTime = System.currentTimeMillis();
	}
	
	private void stopWorkers()
	{
		for (int i=0; i<workerCount; i++) {
			workers[i] = null;
		}
		
		workers = null;
		
		// Clearing this ends the outer run loop.
		bActive = false;
		coolDown = 0;
		NetConfig.logInfo(StringTable.getString("CDN.1"), (System.currentTimeMillis() - startTime) + StringTable.getString("CDN.2"));
	}
	
////////////////////////////////////////////////////////////////////////////////
	private void fetchManifest() {
		// Never reset in this class, so fetchManifest runs at most once; after a failure coolDown
		// stays set and run() only raises error 200 once 10 s have passed.
		isRequesting = true;
		coolDown = System.currentTimeMillis();
		HttpURLConnection conn = null;
		
		String manifestPath = NetConfig.sessionKey + StringTable.getString("CDN.3");
		BufferedInputStream bis = null;
		
		try {
			NetConfig.logInfo(StringTable.getString("CDN.4"), manifestPath);
			URL url = new URL(manifestPath);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(5000);
			bis = new BufferedInputStream(conn.getInputStream(), 8192);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] tempData = new byte[8192];
			int n;
			
			while( (n=bis.read(tempData)) != -1 ) {
				baos.write(tempData, 0, n);
			}
			byte[] data = baos.toByteArray();
			// Checked before storing, so buildEntries can read counts and lengths without bounds
			// checks.
			if (!isManifestValid(data)) {
				throw new IOException();
			}
			manifestData = data;
			state = STAT_LOADING;
			stage = STAT_DL_INIT;
			coolDown = 0;
		}
		catch(Exception e) {
			NetConfig.logInfo(StringTable.getString("CDN.5"), StringTable.getString("CDN.6"));
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if( conn != null ) { conn.disconnect(); }
		}
		
		
	}

	/**
	 * Walks every entry, confirming that its name plus 12 bytes of size, checksum and version fit.
	 * Example: a 20-byte array with count 1 and name length 0 passes, because 1 ≤ (20-4)/16 and 0
	 * ≤ 20-8-12.
	 */
	private boolean isManifestValid(byte[] data) {
		if (data.length < 4) {
			return false;
		}
		int count = GameUtils.readInt(data, 0);
		int p = 4;
		// エントリ最小長: 名前長(4) + サイズ(4) + チェックサム(4) + バージョン(4)
		if (count < 0 || count > (data.length - p) / 16) {
			return false;
		}
		for (int i=0; i<count; i++) {
			if (data.length - p < 4) {
				return false;
			}
			int len = GameUtils.readInt(data, p);
			p += 4;
			if (len < 0 || len > data.length - p - 12) {
				return false;
			}
			p += len + 12;
		}
		return true;
	}

////////////////////////////////////////////////////////////////////////////////
	class FileEntry {
		/**
		 * Only remote entries set this flag.
		 */
		boolean valid;
		int size;
		int checksum;
		int version;
		/**
		 * Modification time of the file as written, compared again in parseIndex to detect later
		 * changes.
		 */
		long lastModified;
		
		String name;
	}
	
	private void saveIndex() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		
		try {
			byte[] saveBuffer = new byte[indexSize];
			fos = context.openFileOutput(StringTable.getString("CDN.7"), Context.MODE_PRIVATE);
			dos = new DataOutputStream(fos);
			
			// Writes every entry, including ones not yet downloaded (size 0, checksum -1), in the
			// layout that parseIndex reads.
			int pos = GameUtils.writeInt(saveBuffer, fileCount, 0);
			for (int i=0; i<fileCount; i++) {
				byte[] nameBytes = localEntries[i].name.getBytes();
				pos = GameUtils.writeInt(saveBuffer, nameBytes.length, pos);
				System.arraycopy(nameBytes, 0, saveBuffer, pos, nameBytes.length);
				pos += nameBytes.length;
				pos = GameUtils.writeInt(saveBuffer, localEntries[i].size, pos);				
				pos = GameUtils.writeInt(saveBuffer, localEntries[i].checksum, pos);
				pos = GameUtils.writeInt(saveBuffer, localEntries[i].version, pos);
				pos = GameUtils.writeLong(saveBuffer, localEntries[i].lastModified, pos);
			}
			
			dos.write(saveBuffer);
			dos.close();
			fos.close();
		} catch(Exception e) {
			NetConfig.logInfo(StringTable.getString("CDN.8"), StringTable.getString("CDN.9"));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Saved entries are matched to manifest entries by name; saved names absent from the manifest
	 * are skipped.
	 */
	private void parseIndex(byte[] data) {
		
		int p = 0;
		cachedEntryCount = GameUtils.readInt(data, p);
		p += 4;
		String name;
		
		// エントリ: 名前長(4) + 名前 + サイズ(4) + チェックサム(4) + バージョン(4) + 更新時刻(8)
		for (int i=0; i<cachedEntryCount; i++) {
			int bytesNameLength = GameUtils.readInt(data, p);
			p += 4;
			
			name = new String(data, p, bytesNameLength);
			p += bytesNameLength;
			
			for (int j=0; j<fileCount; j++) {
				if (name.compareTo(localEntries[j].name) == 0) {
					FileInputStream fis = null;
					try {
						// 保存されたサイズは読まず、実ファイルのサイズを使う
						localEntries[j].checksum = GameUtils.readInt(data, p + 4);
						
						localEntries[j].version = GameUtils.readInt(data, p + 8);
						
						localEntries[j].lastModified = GameUtils.readLong(data, p + 12);

						File f = new File(cacheDir + localEntries[j].name);
						if (localEntries[j].lastModified != f.lastModified()) {
							// A checksum of -1 makes the entry mismatch the manifest checksum, so
							// it is queued again.
							localEntries[j].checksum = -1;
						}else{
							fis = new FileInputStream(f);
							// The bytes available from a fresh stream serve as the file size.
							localEntries[j].size = fis.available();							
							fis.close();
						}
							
					} catch(Exception e) {
						localEntries[j].checksum = -1;
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch(Exception e){}
						}
					}
					
					// Stops the search after the first name match.
					j = fileCount;
				}
				
			}
			p += 20;
		}
		
		remainingBytes = 0;
		totalBytes = 0;
		for (int i=0; i<fileCount; i++) {
			// Example: remote size 100 and checksum 7 against local size 100 and checksum -1 fails
			// the checksum test, so index i is queued and remainingBytes grows by 100.
			if (remoteEntries[i].size != localEntries[i].size) {
				remainingBytes += remoteEntries[i].size;
				// Appends from queueSize, which loadCache sets to 0 before calling this method.
				pendingIndices[queueSize++] = i;
			} else if (remoteEntries[i].checksum != localEntries[i].checksum) {
				remainingBytes += remoteEntries[i].size;
				pendingIndices[queueSize++] = i;
			}
		}
	}
	
	/**
	 * Local entries start at size 0 and checksum -1, so any file the index does not cover is
	 * queued.
	 */
	private void buildEntries() {
		int p = 0;
		fileCount = GameUtils.readInt(manifestData, p);
		p += 4;
		remoteEntries = new FileEntry[fileCount];
		localEntries = new FileEntry[fileCount];
		pendingIndices = new int[fileCount];
		indexSize = 4;

		int bytesNameLength = 0;
		for (int i=0; i<fileCount; i++) {
			remoteEntries[i] = new FileEntry();
			localEntries[i] = new FileEntry();
			
			// ファイル名部の長さ (整数バイト) + ファイル名 + 
			// サイズ（整数バイト）+ チェックサム + バージョン値
			bytesNameLength = GameUtils.readInt(manifestData, p);
			p += 4;
			
			remoteEntries[i].name = new String(manifestData, p, bytesNameLength);
			localEntries[i].name = remoteEntries[i].name;
			p += bytesNameLength;
			
			remoteEntries[i].valid = true;
			
			remoteEntries[i].size = GameUtils.readInt(manifestData, p);
			p += 4;
			
			remoteEntries[i].checksum = GameUtils.readInt(manifestData, p);			
			p += 4;
			
			remoteEntries[i].version = GameUtils.readInt(manifestData, p);
			p += 4;
			
			localEntries[i].size = 0;
			localEntries[i].checksum = -1;
			
			// インデックスのエントリバイト数 = 名前長(4) + 名前 + サイズ(4) + チェックサム(4) + バージョン(4) + 更新時刻(8)
			indexSize +=  24 + bytesNameLength;
		}
		
		// Frees the manifest bytes once both arrays are filled.
		manifestData = null;
		stage = STAT_DL_LOAD_CACHE;
	}
	
	private void loadCache() {
		FileInputStream fis = null;
		BufferedInputStream bis = null;
				
		byte[] indexFileData;
			
		// インデックスファイルをロード
		try {
			fis = context.openFileInput(StringTable.getString("CDN.10"));
			indexFileData = new byte[fis.available()];
			bis = new BufferedInputStream(fis);
			bis.read(indexFileData);
			bis.close();
			fis.close();
			queueSize = 0;
			parseIndex(indexFileData);
		} catch (Exception e) {			
			// インデックスがない場合全部読み込む
			queueSize = fileCount;
			remainingBytes = 0;
			
			for (int i=0; i<fileCount; i++) {
				pendingIndices[i] = i;
				remainingBytes += remoteEntries[i].size;
			}
			System.err.println(StringTable.getString("CDN.11"));
		}  finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		
		queueIndex = 0;

		// With nothing queued, the loop ends without starting workers.
		if (queueSize > 0) {
			startWorkers();
		} else {
			bActive = false;
		}

		NetConfig.logInfo(StringTable.getString("CDN.12"), queueSize + StringTable.getString("CDN.13"));
	}
	
	
////////////////////////////////////////////////////////////////////////////////
	public boolean isReady()
	{
		return false;
	}
////////////////////////////////////////////////////////////////////////////////
	@Override
	public void run() 
	{
		while (bActive) {
			switch (state) 
			{
			case STAT_MANIFEST_LOADING:
				// The manifest's address comes with the version check's reply (the CDN info), which
				// a failed check's retry may bring after the title has started the download.
				if (!isRequesting) {					
					if (NetConfig.sessionKey != null)
						fetchManifest();
				} else {
					// Reports error 200 once a manifest request has gone 10 s without success.
					if (coolDown > 0  && System.currentTimeMillis() - coolDown >= 10000) {
						GameView.setErrorCode(200);
						coolDown = 0;
					}
				}
				break;
			case STAT_LOADING:
				switch (stage)
				{
				case STAT_DL_INIT:
					buildEntries();
					break;
				case STAT_DL_LOAD_CACHE:
					loadCache();
					break;
				}
				break;
			case STAT_REQUESTING:
				// A worker only goes idle after claimNext finds the queue empty, so a download in
				// progress keeps this state alive.
				if (queueIndex >= queueSize && allWorkersIdle()) {
					stopWorkers();
				}
				break;
			}

			try {
				sleep(100);
				yield();
			} catch ( Exception e ){
			}
		}
	}

	/**
	 * Logs each active worker whose current request started 3 s or more ago.
	 */
	private void reportDelayedWorkers()
	{
		for (int i=0; i<workerCount; i++) {
			if (workers[i].bActive) {
				if (System.currentTimeMillis() - workers[i].requestStartTime >= 3000) {
					System.err.println(i + " Thread is Delayed. [" + (System.currentTimeMillis() - workers[i].requestStartTime) + "ms]");
				}
			}
		}
	}
	
	private boolean allWorkersIdle()
	{
		for (int i=0; i<workerCount; i++) {
			if (workers[i].bActive) {				
				System.err.println(i + " Thread is Live. [" + (System.currentTimeMillis() - workers[i].requestStartTime) + "ms]");
				return false;
			}
		}

		return true;
	}
///////////////////////////////////////////////////////////////////////////////
	private synchronized int nextPendingIndex() {
		if (queueIndex >= queueSize) {
			return -1;
		}
		
		int ret = pendingIndices[queueIndex];
		queueIndex++;
		
		coolDown = System.currentTimeMillis();
		return ret;
	}
	
///////////////////////////////////////////////////////////////////////////////
	private synchronized void markLoaded(int index, FileEntry entry) {
		localEntries[index].size = entry.size;
		localEntries[index].checksum = entry.checksum;
		localEntries[index].version = entry.version;		
		localEntries[index].lastModified = entry.lastModified;

		saveIndex();
		totalBytes += entry.size;
	}
////////////////////////////////////////////////////////////////////////////////
	class DownloadWorker
	extends Thread
	{
		public boolean bActive;
	    public long requestStartTime;
	    
	    private int workerId;
	    private int processingId;
	    
		public DownloadWorker(int id) {
			super();
			bActive = false;
			processingId = -1;
			workerId = id;
		}

	    private void claimNext()
	    {
	    	// A negative result means the queue is empty, and the worker then ends its own loop.
	    	processingId = nextPendingIndex();
	    	if (processingId < 0) {
	    		bActive = false;
	    	}
	    }
	   
	    
		/**
		 * On failure processingId is left set, so the worker's loop downloads the same file again
		 * on its next pass.
		 */
		private void downloadCurrent()
		{
			FileEntry fe = remoteEntries[processingId];
			InputStream is = null;
			
			FileOutputStream fos = null;
			
			HttpURLConnection conn = null;
			boolean success = true;
			try {
				requestStartTime =  System.currentTimeMillis();
				// 別回線でのダウンロード(HTTP)
				URL u = new URL(NetConfig.sessionKey + fe.name);
				conn = (HttpURLConnection)u.openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				is = new BufferedInputStream(conn.getInputStream(), 8192);					
				int b=0;
				
				// Reads the whole body into memory before any file is opened.
				while( (b = is.read()) != -1 ){
					baos.write(b);
				}

				// ファイル書き込みはワーカー間で排他
				synchronized (lock) {
					// Writes under the manifest's file name in private app storage, replacing any
					// earlier copy.
					fos = context.openFileOutput(fe.name, Context.MODE_PRIVATE);
					fos.write(baos.toByteArray());
				}
				
				baos.close();
				NetConfig.logInfo(StringTable.getString("CDN.14") + workerId + StringTable.getString("CDN.15") + (processingId+1) + StringTable.getString("CDN.16") + queueSize, fe.name);
			}
			catch(Exception e) {
				success = false;				
				NetConfig.logInfo(StringTable.getString("CDN.17"), StringTable.getString("CDN.18") + fe.name );
				NetConfig.logInfo(StringTable.getString("CDN.19"), e.toString() );
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
			
			if (success) {
				// Read after the finally block has closed the stream, so the saved time matches
				// the file on disk; fe is the remote entry, whose values markLoaded copies into
				// the local one.
				fe.lastModified = new File(cacheDir + fe.name).lastModified();
				markLoaded(processingId, fe);
				processingId = -1;
			} else {
				NetConfig.logInfo("THREAD ERROR", "" + workerId);
			}
	    }
		
		@Override
		public void run()
		{
			while (bActive) {
				// Claims a new index only when no failed download is waiting to be retried.
				if (processingId < 0) {
					claimNext();				
				}
				if (processingId >= 0 ) {
					downloadCurrent();
				}
				try {
					Thread.sleep(10);
					yield();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
