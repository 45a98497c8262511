/*
 * The private constructor means no code outside this class can create an instance, and the nested
 * runnable only records an offline flag.
 */
package com.youku.data.manager;

import com.youku.network.IHttpRequest;

public class YoukuInitDataManager {
	private IHttpRequest request = null;

	private YoukuInitDataManager() {
	}

	private static class P2pRunnable implements Runnable {
		
		boolean offline;

		public P2pRunnable(boolean b) {
			this.offline = b;
		}
		
		public void run() {
		}
	}

}
