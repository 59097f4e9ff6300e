package com.jalrador.autocharge.myinfo.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells its observers whether the device is online: "noNet" or "hasNet", each time the
 * connectivity changes (a receiver registered on the application of the first observer that is
 * a Context). Also hands an apk to Android's download manager.
 */
public class AppUtil extends Observable {

	private static AppUtil appUtil;
	private Context receiverContext;
	private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Must come first: without setChanged, notifyObservers sends nothing.
			setChanged();
			// Each connectivity broadcast notifies, even when the state is the same as before.
			notifyObservers(info != null && info.isConnected() ? "hasNet" : "noNet");
		}
	};

	private AppUtil() {
	}

	public static synchronized AppUtil getAppUtil() {
		if (appUtil == null) {
			appUtil = new AppUtil();
		}
		return appUtil;
	}

	@Override
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
		// Registers once per application context; later observers of the same app share the
		// receiver. Observers that aren't a Context never register it.
		if (o instanceof Context && ((Context) o).getApplicationContext() != receiverContext) {
			receiverContext = ((Context) o).getApplicationContext();
			receiverContext.registerReceiver(netReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/** Downloads the apk at url with the system's download manager, showing title while it runs. */
	public static long openDownLoadService(Context context, String url, String title) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		// The notification shows while downloading and stays after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setMimeType("application/vnd.android.package-archive");
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The returned id is what DownloadManager queries and removals take.
		return dm.enqueue(request);
	}
}
