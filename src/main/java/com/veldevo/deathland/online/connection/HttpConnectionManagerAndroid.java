/*
 * Android HTTP manager with three instances created at class load, each owning a FIFO connection
 * queue and a ConnectionLock. run() is the worker loop: while the manager is enabled and the app
 * is running, it connects the next queued connection whenever the lock is free. Queued results are
 * read from buffer, or from instantStreamBuffer when that is set, up to dlLength. The Instant
 * methods skip the queue and connect on the caller's thread.
 */
package com.veldevo.deathland.online.connection;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DLDialogBuilder;
import com.veldevo.deathland.util.dialog.SimpleDialogListener;
import com.veldevo.mmoframework.utils.LogUtil;
import com.veldevo.utils.ByteArrayReference;
import com.veldevo.utils.ByteSomething;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.LinkedList;

public class HttpConnectionManagerAndroid extends HttpConnectionManager implements Runnable {
	
	private static final HttpConnectionManagerAndroid[] instances;

	/**
	 * Serialises authenticated connections, because the default Authenticator is process-wide.
	 */
	private static final Object AUTH_LOCK = new Object();

	static {
		instances = new HttpConnectionManagerAndroid[MANAGERS_NUM];
		for(int i = 0; i < instances.length; ++i)
			instances[i] = new HttpConnectionManagerAndroid(i);
		
	}
	
	public static HttpConnectionManagerAndroid get() {
		return get(0);
	}
	
	public static HttpConnectionManagerAndroid get(int i) {
		// Out-of-range indexes fall back to instance 0, so get(5) and get(-1) both return
		// instances[0].
		return (i >= 0 && i < instances.length) ? instances[i] : instances[0];
	}
	
	/**
	 * Results of queued connections are read from this per-instance buffer unless
	 * instantStreamBuffer is set; its first dlLength bytes are valid.
	 */
	byte[] buffer = new byte[BUFFER_SIZE];
	byte[] instantStreamBuffer = null;
	int dlLength = 0;
	int contentLength = 0;
	
	private SimpleDialogListener retryDialogListener = null;
	
	ConnectionLock lock = new ConnectionLock();
	private ConnectionQueue queue = new ConnectionQueue();
	
	@Override
	public boolean isConnecting(int connectionID) {
		return lock.isConnecting(connectionID);
	}

	@Override
	public void unlock() {
		// Clearing instantStreamBuffer makes later results read from buffer again.
		instantStreamBuffer = null;
		lock.unlock();
	}
	
	SimpleDialogListener getRetryListener() { return retryDialogListener; }

	@Override
	public ByteSomething getResultBytes(int connectionID) {
		// An unfinished connection gets an empty view over buffer, not a partial one.
		if(!isDone(connectionID)) return new ByteArrayReference(buffer, 0, 0);
		return new ByteArrayReference(instantStreamBuffer != null ? instantStreamBuffer : buffer, 0, dlLength);
	}

	@Override
	public String getResultString(int connectionID) {
		if(!isDone(connectionID)) return "";
		return new String(instantStreamBuffer != null ? instantStreamBuffer : buffer, 0, dlLength);
	}
	
	@Override
	public boolean isDone(int connectionID) {
		// A response with contentLength 0 never counts as done; with contentLength 1000 it is done
		// once dlLength reaches 1000 and the ID is no longer connecting.
		return !isConnecting(connectionID) && contentLength > 0 && dlLength == contentLength;
	}

	@Override
	protected int doGet(String url, DownloadProgressManager dlProg) {
		// Only GET connections carry the progress manager and this manager's index; POST uses the
		// shorter constructor.
		MyHttpConnection dlc = new MyHttpConnection(Method.GET, url, null, null, null, false, dlProg, connectionManagerIndex);
		return queue.queueConnection(dlc);
	}

	@Override
	public int doPost(String url, String postData) {
		MyHttpConnection dlc = new MyHttpConnection(Method.POST, url, postData, false);
		return queue.queueConnection(dlc);
	}
	
	void addFirstConnection(MyHttpConnection dlc) {
		queue.addFirstConnection(dlc);
	}
	
	protected HttpConnectionManagerAndroid(int connectionManagerIndex) {
		super(connectionManagerIndex);
		if(DLDialogBuilder.get().isEnable()) retryDialogListener = new SimpleDialogListener();
		else retryDialogListener = new CustomDialogListener();
	}
	
	@Override
	public String doGetAndGetStringInstant(String url) {
		MyHttpConnection dlc = new MyHttpConnection(Method.GET, url, null, true);
		// Connects on the caller's thread without queueing or issuing an ID; a null response
		// stream yields "".
		dlc.connect(0);
		return dlc.instantStream == null ? "" : dlc.instantStream.toString();
	}
	
	@Override
	public String doGetAndGetStringInstant(String url, String basicUserName, String basicPassWord) {
		MyHttpConnection dlc = new MyHttpConnection(Method.GET, url, null, basicUserName, basicPassWord, true);
		// Holding AUTH_LOCK stops another thread from swapping the process-wide Authenticator
		// while this connection runs; credentials are set only when both are non-null, and are
		// reset to empty afterwards.
		synchronized(AUTH_LOCK) {
			if(dlc.basicUsername != null && dlc.basicPassword != null)
				setBasicAuthentication(dlc.basicUsername, dlc.basicPassword);
			dlc.connect(0);
			if(dlc.basicUsername != null && dlc.basicPassword != null)
				setBasicAuthentication("", "");
		}
		return dlc.instantStream == null ? "" : dlc.instantStream.toString();
	}
	
	@Override
	public String doPostAndGetStringInstant(String url,String postData) {
		MyHttpConnection dlc = new MyHttpConnection(Method.POST, url, postData, true);
		dlc.connect(0);
		return dlc.instantStream == null ? "" : dlc.instantStream.toString();
	}
	
	@Override
	public String doPostAndGetStringInstant(String url,String postData, String basicUserName, String basicPassWord) {
		MyHttpConnection dlc = new MyHttpConnection(Method.POST, url, postData, basicUserName, basicPassWord, true);
		synchronized(AUTH_LOCK) {
			if(dlc.basicUsername != null && dlc.basicPassword != null)
				setBasicAuthentication(dlc.basicUsername, dlc.basicPassword);
			dlc.connect(0);
			if(dlc.basicUsername != null && dlc.basicPassword != null)
				setBasicAuthentication("", "");
		}
		return dlc.instantStream == null ? "" : dlc.instantStream.toString();
	}
	
	@Override
	public void waitUntilDone(int connectionID) {
		// Returns at once, without logging, when the ID has already been processed.
		if(!isConnecting(connectionID)) return ;
		
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "waiting for connection " + connectionID + " to finish");
		do {
			try {
				Thread.sleep(50L);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		while(isConnecting(connectionID) && !DeathLand.getContext().isFinishing());
		
		if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "done waiting for connection " + connectionID + " to finish");
	}
	
	protected boolean enabled = true;
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	@Override
	public synchronized void run() {
		// The method is synchronized, so a second thread calling run() on the same instance waits
		// until this loop ends.
		while(enabled && !DeathLand.getContext().isSuspended() && !DeathLand.getContext().isFinishing()) {
			if(!lock.isLocked()) {
				final MyHttpConnection dlc = queue.getNextConnection();
				if(dlc != null) {
					// Authenticated queued connections also connect under AUTH_LOCK, so the
					// Instant auth methods cannot change the default Authenticator mid-connection.
					if(dlc.basicUsername != null && dlc.basicPassword != null) {
						synchronized(AUTH_LOCK) {
							setBasicAuthentication(dlc.basicUsername, dlc.basicPassword);
							dlc.connect(0);
							setBasicAuthentication("", "");
						}
					}
					else dlc.connect(0);
					// Skips the sleep so that the next queued connection is checked at once.
					continue;
				}
			}
			
			try {
				Thread.sleep(50L);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void setBasicAuthentication (final String userName, final String password){
	    Authenticator.setDefault(new Authenticator() {
	    	@Override
	        protected PasswordAuthentication getPasswordAuthentication() {
	        	return new PasswordAuthentication(userName, password.toCharArray());
	        }
	    });
	}
	
	private class ConnectionQueue {
	
		/**
		 * IDs start at 1, so ID 1 stops counting as connecting after the first lock() call.
		 */
		private int lastConnectionID = 0;
		private LinkedList<MyHttpConnection> connectionQueue = new LinkedList<MyHttpConnection>();
	
		private synchronized int queueConnection(MyHttpConnection dlc) {
			++lastConnectionID;
			if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "queueing connection " + lastConnectionID + ": " + dlc.url);
			connectionQueue.addLast(dlc);
			return lastConnectionID;
		}
	
		private synchronized MyHttpConnection getNextConnection() {
			return connectionQueue.isEmpty() ? null : connectionQueue.removeFirst();
		}
	
		/**
		 * Puts the connection at the head of the queue without issuing a new ID, so the log shows
		 * the latest ID handed out.
		 */
		private synchronized void addFirstConnection(MyHttpConnection dlc) {
			if(LogUtil.isEnable()) LogUtil.logi(getClass().getSimpleName(), "queueing connection " + lastConnectionID + ": " + dlc.url);
			connectionQueue.addFirst(dlc);
		}
	}
}
