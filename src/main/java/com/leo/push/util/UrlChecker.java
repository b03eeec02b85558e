/*
 * Probes a URL on whichever thread runs it, making up to five HTTP requests and reporting once to
 * an optional listener: onReachable on the first 200 response, otherwise onUnreachable after the
 * attempts run out. A non-200 response or a thrown exception each counts as one failed attempt,
 * followed by a 100 ms pause.
 */
package com.leo.push.util;

import java.net.HttpURLConnection;
import java.net.URL;

final class UrlChecker implements Runnable {

	final String url;
	final UrlCheckListener listener;

	UrlChecker(String url, UrlCheckListener listener) {
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		// responseCode starts at 404, so if every attempt throws before any response arrives, the
		// final check still reports unreachable.
		int connectTryTimes = 0, responseCode = HttpURLConnection.HTTP_NOT_FOUND;
		while (connectTryTimes < 5) {
			try {
				URL urlObj = new URL(url);
				// The previous attempt's connection is released before the next one opens.
				if (connection != null)
					connection.disconnect();
				connection = (HttpURLConnection) urlObj.openConnection();
				connection.setConnectTimeout(10000);
				responseCode = connection.getResponseCode();
				PushLog.debug("URLChecker", "try " + connectTryTimes
						+ " times, state = " + responseCode);
				// On 200 the loop ends with responseCode still 200, so the unreachable branch
				// after the loop is skipped.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					if (listener != null) {
						PushLog.debug("URLChecker", url + "  reachable");
						listener.onReachable();
					}
					break;
				} else {
					connectTryTimes++;
					PushLog.debug("URLChecker", "url unavailable, try "
							+ connectTryTimes + " times");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				connectTryTimes++;
				PushLog.debug("URLChecker", "url unavailable, try "
						+ connectTryTimes + " times");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		if (connection != null)
			connection.disconnect();
		if (responseCode != HttpURLConnection.HTTP_OK && listener != null) {
			PushLog.debug("URLChecker", "url unavailable");
			listener.onUnreachable();
		}
	}
}
