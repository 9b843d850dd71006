/*
 * Passes package install and uninstall broadcasts to a listener, along with the package name taken
 * from the broadcast's data URI. It acts only if a plugin package name and a listener were both
 * given. It doesn't compare the name itself and leaves that to the listener.
 */
package com.caltanix.mosdk.googleExtra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginAppBroadcastReceiver extends BroadcastReceiver {

	private apkInstallListener listener;
	private String extraPluginPN;

	public interface apkInstallListener {
		public void apkInatalled(String packagename);

		public void apkRemoved(String packageName);
	}

	public PluginAppBroadcastReceiver(apkInstallListener l, String extrapn) {
		listener = l;
		extraPluginPN = extrapn;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (extraPluginPN == null) {
			return;
		}
		if (listener == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			// getSchemeSpecificPart drops the scheme, so package:com.example.app yields
			// com.example.app.
			String packageName = intent.getData().getSchemeSpecificPart();
			System.out.println("安装了:" + packageName + "包名的程序");
			listener.apkInatalled(packageName);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			System.out.println("卸载了:" + packageName + "包名的程序");
			listener.apkRemoved(packageName);
		}
	}

}
