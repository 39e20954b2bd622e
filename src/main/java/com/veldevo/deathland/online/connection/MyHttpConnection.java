package com.veldevo.deathland.online.connection;

import com.veldevo.deathland.DeathLand;
import com.veldevo.deathland.system.DownloadProgressManager;
import com.veldevo.deathland.util.dialog.CustomDialogFragment;
import com.veldevo.deathland.util.dialog.CustomDialogListener;
import com.veldevo.deathland.util.dialog.DialogResult;
import com.veldevo.deathland.util.dialog.SimpleDialogListener;
import com.veldevo.mmoframework.online.ServerAddress;
import com.veldevo.mmoframework.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of an HttpConnectionManagerAndroid. An instant request keeps the body in
 * instantStream for the calling thread. A queued one copies the body into its manager's buffer
 * (or instantStreamBuffer when it does not fit), sets the lengths and locks the manager, which
 * makes the request's id done; a failed one asks the player whether to retry, and a retry is put
 * back at the head of the manager's queue under the same id.
 * POST data is sent form-encoded as given ("json=...").
 */
class MyHttpConnection {
	private static final int TIMEOUT = 30000;
	private static final int READ_SIZE = 8192;

	final Method method;
	final String url;
	final String postData;
	final String basicUsername;
	final String basicPassword;
	private final boolean instant;
	private final DownloadProgressManager dlProg;
	private final int connectionManagerIndex;

	ByteArrayOutputStream instantStream = null;

	MyHttpConnection(Method method, String url, String postData, boolean instant) {
		this(method, url, postData, null, null, instant);
	}

	MyHttpConnection(Method method, String url, String postData, String basicUsername, String basicPassword, boolean instant) {
		this(method, url, postData, basicUsername, basicPassword, instant, null, 0);
	}

	MyHttpConnection(Method method, String url, String postData, String basicUsername, String basicPassword, boolean instant,
			DownloadProgressManager dlProg, int connectionManagerIndex) {
		this.method = method;
		this.url = url;
		this.postData = postData;
		this.basicUsername = basicUsername;
		this.basicPassword = basicPassword;
		this.instant = instant;
		this.dlProg = dlProg;
		this.connectionManagerIndex = connectionManagerIndex;
	}

	void connect(int attempt) {
		ByteArrayOutputStream body;
		try {
			body = request();
		} catch (IOException e) {
			if (LogUtil.isEnable()) LogUtil.loge("MyHttpConnection", "request failed: " + url + " " + e);
			body = null;
		}
		if (instant) {
			instantStream = body;
			return;
		}
		final HttpConnectionManagerAndroid manager = HttpConnectionManagerAndroid.get(connectionManagerIndex);
		if (body == null && askRetry(manager)) {
			manager.addFirstConnection(this);
			return;
		}
		final int length = body == null ? 0 : body.size();
		if (length <= manager.buffer.length) {
			if (body != null) {
				System.arraycopy(body.toByteArray(), 0, manager.buffer, 0, length);
			}
			manager.instantStreamBuffer = null;
		} else {
			manager.instantStreamBuffer = body.toByteArray();
		}
		manager.dlLength = length;
		manager.contentLength = length;
		manager.lock.lock();
	}

	private ByteArrayOutputStream request() throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.resolveUrl(url)).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			if (method == Method.POST) {
				final byte[] data = (postData == null ? "" : postData).getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setFixedLengthStreamingMode(data.length);
				final OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();
			}
			final int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			if (dlProg != null) {
				dlProg.startDownload(connectionManagerIndex);
				dlProg.setContentLength(connection.getContentLength(), connectionManagerIndex);
			}
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final InputStream in = connection.getInputStream();
			try {
				final byte[] buf = new byte[READ_SIZE];
				int read;
				while ((read = in.read(buf)) >= 0) {
					body.write(buf, 0, read);
					if (dlProg != null) dlProg.setProgress(body.size(), connectionManagerIndex);
				}
			} finally {
				in.close();
				if (dlProg != null) dlProg.endDownload(connectionManagerIndex);
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Shows the retry dialog of the manager and waits for the answer on this (the manager's)
	 * thread. No is final: the request ends without a body.
	 */
	private boolean askRetry(HttpConnectionManagerAndroid manager) {
		final DeathLand context = DeathLand.getContext();
		final SimpleDialogListener listener = manager.getRetryListener();
		if (context == null || !(listener instanceof CustomDialogListener)) {
			return false;
		}
		listener.reset();
		final CustomDialogFragment dialog = CustomDialogFragment.createYesNoOnlyDialog("通信エラー",
				"サーバへの接続に失敗しました。", "リトライ", "終了", (CustomDialogListener) listener);
		context.getHandler().post(new Runnable() {
			@Override
			public void run() {
				dialog.show(context.getFragmentManager(), "dialog");
			}
		});
		while (listener.getResult() == DialogResult.WAITING && !context.isFinishing()) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return listener.getResult() == DialogResult.YES;
	}
}
