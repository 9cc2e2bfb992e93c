/*
 * Tracks connectivity from broadcasts. Each one checks the active network, stores the result in a
 * process-wide static flag and posts an IsConnectNet event on the default EventBus; losing the
 * connection also shows a toast. The flag starts true, so getNetworkConnected reports connected
 * until a broadcast or setNetworkConnected changes it.
 */
package com.telvitix.app.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvitix.app.event.IsConnectNet;
import com.telvitix.app.utils.ToastHelper;

import de.greenrobot.event.EventBus;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private static boolean networkConnected = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager   connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		// A network that is still connecting already counts as connected.
		boolean isConnected = (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting());
		if (!isConnected) {
			ToastHelper.getInstance().showCustomToast("没有网络，请检查网络连接！") ;
			networkConnected = false;
			EventBus.getDefault().post(new IsConnectNet(false));
		} else {
			networkConnected = true;
			EventBus.getDefault().post(new IsConnectNet(true));
		}
	}

	public static boolean getNetworkConnected() {
		return networkConnected;
	}

	public static void setNetworkConnected(boolean isConnectNetWork) {
		networkConnected = isConnectNetWork;
	}
}
