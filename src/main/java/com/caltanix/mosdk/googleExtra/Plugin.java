/*
 * Sends purchases to a companion plugin app. The Activity constructor reads the plugin's package
 * name from the host app's manifest meta-data and registers a package add/remove receiver that
 * reports back to this object. buyProductWhithGpExtra binds to the plugin's service if that
 * package is installed, or opens its store listing otherwise. Once the receiver reports that
 * package installed, apkInatalled makes the bind. The activity and package name set at
 * construction are read by every later call; the Context constructor leaves both null, so each
 * public method then does nothing.
 */
package com.caltanix.mosdk.googleExtra;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class Plugin implements PluginAppBroadcastReceiver.apkInstallListener, ServiceConnection {

	/**
	 * Manifest meta-data key whose string value names the plugin package.
	 */
	private static final String mosdk_gp_extra_plugin_package_name = "mosdk_gp_extra_plugin_package_name";
	/**
	 * Extras key under which the public key is passed when binding.
	 */
	private static final String GpExtraSevice_base64PublicKey = "GpExtraSevice_base64PublicKey";
	private static final String GpExtraSevice_activity = "GpExtraSevice_activity";
	/**
	 * The plugin service is matched by this data URI together with the plugin package.
	 */
	private static final String GpExtraSevice_uri = "caltanix20009://caltanix.gpextra.plugin.sevice:8654";

	private Activity activity;
	/**
	 * Stays null if there is no meta-data, the key is absent or the lookup fails;
	 * buyProductWhithGpExtra then returns early and the receiver ignores every broadcast.
	 */
	private String extraPluginPackageName = null;

	public Plugin(Context context) {
	}

	public Plugin(Activity activity) {
		this.activity = activity;
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				extraPluginPackageName = metaData.getString(mosdk_gp_extra_plugin_package_name);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The "package" scheme is needed because these broadcasts carry package:<name> data URIs,
		// and a filter without a scheme matches no intent that has data.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// The receiver is handed the package name as read above and calls apkInatalled or
		// apkRemoved on this object.
		activity.registerReceiver(new PluginAppBroadcastReceiver(this, extraPluginPackageName), filter);
	}

	public void buyProductWhithGpExtra() {
		if (activity == null) {
			return;
		}
		if (extraPluginPackageName == null) {
			return;
		}
		// If the plugin is absent the user is sent to its store listing; apkInatalled binds once
		// the install broadcast arrives.
		if (isPackageAvilible(activity.getApplicationContext(), extraPluginPackageName)) {
			openExtraPlugin();
		} else {
			openGooglePlay();
		}
	}

	public void connectToExtraluginService() {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		// Starts the service without binding, so no ServiceConnection callback reaches this object
		// from this call.
		intent.setData(Uri.parse(GpExtraSevice_uri));
		intent.setPackage(extraPluginPackageName);
		activity.startService(intent);
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder ibinder) {

	}

	public void onServiceDisconnected(ComponentName arg0) {
	}

	/**
	 * Collects every installed package name and tests membership; a null list gives false, and for
	 * names a, b a query of b gives true.
	 */
	private boolean isPackageAvilible(Context context, String packagename) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo packageInfo = pinfo.get(i);
				packageNames.add(packageInfo.packageName);
			}
		}
		return packageNames.contains(packagename);
	}

	private void openExtraPlugin() {
		openExtralPluginService();
	}

	public void openExtralPluginService() {
		if (activity == null) {
			return;
		}

		Bundle arg = new Bundle();
		arg.putString(GpExtraSevice_base64PublicKey, "");

		Intent intent = new Intent();
		// The service is found by this data URI in the plugin's package, and gets the public key
		// as extras. This object receives the connection callbacks.
		intent.setData(Uri.parse(GpExtraSevice_uri));
		intent.setPackage(extraPluginPackageName);
		intent.putExtras(arg);
		// BIND_AUTO_CREATE creates the service if needed and keeps it running while bound; the
		// binder arrives in onServiceConnected.
		activity.bindService(intent, this,
				Context.BIND_AUTO_CREATE);

	}

	private void openGooglePlay() {
		String uri = "market://details?id=" + extraPluginPackageName;
		Intent marketintent = new Intent();
		marketintent.setData(Uri.parse(uri));
		activity.startActivity(marketintent);
	}

	@Override
	public void apkInatalled(String packagename) {
		// Only the configured plugin's install triggers the bind; other packages are ignored.
		if (packagename.equals(extraPluginPackageName)) {
			openExtralPluginService();
		}

	}

	@Override
	public void apkRemoved(String packagename) {
		if (packagename.equals(extraPluginPackageName)) {
		}
	}

}
