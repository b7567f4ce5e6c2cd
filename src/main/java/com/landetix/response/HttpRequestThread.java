/*
 * A background thread that sends the shared queue's head entry as a form-encoded HTTP POST and
 * hands any non-empty response body to the dispatcher. It loops forever, pausing about 50 ms
 * between passes. After each attempt it passes the dispatcher's result to QueueManager.dispatch.
 * The result is -1 for an empty body or any exception. Before each pass it may call
 * ServerRequests.sendTeamList when the queue's timestamp has gone stale.
 */
package com.landetix.response;

import com.landetix.config.StringTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequestThread extends Thread {
	PacketDispatcher dispatcher;

	QueueManager queue;

	public HttpRequestThread(PacketDispatcher handler, QueueManager queue) {
		this.dispatcher = handler;
		this.queue = queue;
		// The thread starts inside the constructor, so both fields are assigned first and run()
		// sees them set.
		start();
	}

	/**
	 * Fires only when sampleCount is positive, elapsedMs is non-negative and the two clocks differ
	 * by at least 2000 ms. Math.abs makes a timestamp 2000 ms in the future count too. For
	 * example, a stamp set 2500 ms ago triggers a send.
	 */
	private void retryIfStale() {
		if ((this.queue.sampleCount <= 0) || (this.queue.elapsedMs < 0L))
			return;
		if (Math.abs(System.currentTimeMillis() - this.queue.elapsedMs) >= 2000L)
			ServerRequests.sendTeamList(this.queue);
	}

	/**
	 * Writes key, separator and UTF-8 URL-encoded value for each pair, in the map's own key order,
	 * with another separator only between pairs. Keys are not encoded, and a null value becomes
	 * the text "null" through String.valueOf.
	 */
	protected String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder result = new StringBuilder();
		if (params == null) {
			return StringTable.getString("NetCom.0");
		}

		for (Iterator<String> itr = params.keySet().iterator(); itr.hasNext();) {
			String key = itr.next();
			result.append(key);
			result.append(StringTable.getString("NetCom.1"));
			result.append(URLEncoder.encode(String.valueOf(params.get(key)),
					"UTF-8"));
			if (itr.hasNext()) {
				result.append(StringTable.getString("NetCom.3"));
			}
		}

		return result.toString();

	}

	@Override
	public void run() {
		HttpURLConnection urlConn = null;
		OutputStream os = null;
		BufferedReader br = null;
		while (true) {
			retryIfStale();

			// Only entries[0] is handled here; this method never removes it, so it stays at the
			// head until QueueManager.dispatch acts on the result.
			if (this.queue.count > 0) {
				QueueEntry entry = this.queue.entries[0];
				// A positive extra is a pause in milliseconds before sending; an interrupt during
				// it is ignored.
				if (entry.extra > 0) {
					try {
						sleep(entry.extra);
					} catch (Exception ie) {
					}
				}
				if (entry.subType != -1)
					Analytics.pendingId = entry.subType;

				try {

					NetConfig.logDebug(
							StringTable.getString("NetCom.4") + entry.type,
							String.format(
									StringTable.getString("NetCom.5"),
									new Object[] { entry.message,
											entry.params.toString(),
											Integer.valueOf(entry.params
													.toString().length()) }));
					URL url = new URL(entry.message);
					urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setRequestMethod("POST");
					urlConn.setDoInput(true);
					urlConn.setDoOutput(true);
					// The same delay bounds both connecting and reading; zero means
					// HttpURLConnection waits without limit.
					urlConn.setConnectTimeout(entry.delay);
					urlConn.setReadTimeout(entry.delay);
					String content = encodeParams(entry.params);
					os = urlConn.getOutputStream();
					os.write(content.getBytes(StringTable.getString("NetCom.9")));
					os.flush();
					os.close();
					os = null;

					urlConn.connect();

					br = new BufferedReader(new InputStreamReader(
							urlConn.getInputStream()));
					String line = "";
					String response = "";
					// Lines are joined with no separator, so the body's line breaks are dropped.
					while ((line = br.readLine()) != null)
						response = response + line;
					br.close();
					br = null;

					int result;
					// An empty body skips the dispatcher and counts as failure (-1).
					if (response.length() > 0) {
						result = this.dispatcher.dispatch(entry, response);
						NetConfig.lastResponse = response;
					} else {
						result = -1;
						NetConfig.lastResponse = "";
					}

					// Replaces the raw response stored just above with a short pending-id and
					// result summary.
					NetConfig.lastResponse = StringTable.getString("NetCom.12")
							+ Analytics.pendingId
							+ StringTable.getString("NetCom.13") + result;

					QueueManager.dispatch(this.queue, result);
					NetConfig.logDebug(
							StringTable.getString("NetCom.14"),
							result
									+ StringTable.getString("NetCom.15")
									+ this.queue.count
									+ StringTable.getString("NetCom.16"));
				} catch (Exception e) {
					System.err.println(StringTable.getString("NetCom.17")
							+ e.toString()
							+ StringTable.getString("NetCom.18")
							+ entry.subType
							+ StringTable.getString("NetCom.19"));
					// Any exception, including a timeout or a bad URL, reports -1 for the head
					// entry.
					QueueManager.dispatch(this.queue, -1);
				} finally {
					// The streams are nulled after a normal close, so only streams left open by an
					// exception are closed here.
					if (os != null)
						try {
							os.close();
						} catch (Exception closeError) {
						}
					if (br != null)
						try {
							br.close();
						} catch (Exception closeError) {
						}
					if (urlConn != null)
						urlConn.disconnect();
					os = null;
					br = null;
				}
			}

			try {
				Thread.sleep(50L);
				yield();
			} catch (Exception sleepError) {
			}
		}
	}
}
