/*
 * Robolectric tests drive Plugin against one activity, using its shadowed package manager and the
 * shadow's queues of started activities and services as the observable outcome. One helper writes
 * the plugin package name into the app's meta-data before building Plugin, and another registers
 * fake installed packages. The tests cover buying before and after installation, a package-added
 * broadcast, starting and binding the service, and construction without meta-data or from a plain
 * Context.
 */
package com.caltanix.mosdk.googleExtra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	private static final String PLUGIN = "com.caltanix.gpextra.plugin";
	/**
	 * Data string that every started or bound service intent must carry, checked together with the
	 * plugin package.
	 */
	private static final String SERVICE = "caltanix20009://caltanix.gpextra.plugin.sevice:8654";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ShadowActivity shadow = shadowOf(activity);

	private Plugin pluginWithMetaData() {
		Bundle metaData = new Bundle();
		metaData.putString("mosdk_gp_extra_plugin_package_name", PLUGIN);
		// The meta-data is set on the app's own package info before Plugin is constructed.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
		return new Plugin(activity);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private void assertService(Intent intent) {
		assertEquals(SERVICE, intent.getDataString());
		assertEquals(PLUGIN, intent.getPackage());
	}

	@Test
	public void buyOpensStoreThenBindsInstalledPlugin() {
		Plugin plugin = pluginWithMetaData();
		plugin.buyProductWhithGpExtra();
		// With the plugin not installed, buying opens its market page and starts no service.
		assertEquals("market://details?id=" + PLUGIN, shadow.getNextStartedActivity().getDataString());
		assertNull(shadow.getNextStartedService());

		install(PLUGIN);
		plugin.buyProductWhithGpExtra();
		assertService(shadow.getNextStartedService());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void installedPluginIsBoundAtOnce() {
		pluginWithMetaData();
		install("com.other.app");
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
		// Idling the main looper delivers the broadcast, and an unrelated package must not cause a
		// service start.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getNextStartedService());

		install(PLUGIN);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PLUGIN)));
		shadowOf(Looper.getMainLooper()).idle();
		assertService(shadow.getNextStartedService());
	}

	@Test
	public void serviceIsStartedAndBoundWithKey() {
		Plugin plugin = pluginWithMetaData();
		plugin.connectToExtraluginService();
		assertService(shadow.getNextStartedService());
		plugin.openExtralPluginService();
		// The second call also appears in the started-service queue, so it is read the same way as
		// the first.
		Intent bound = shadow.getNextStartedService();
		assertService(bound);
		// The key extra is present but empty in this setup.
		assertEquals("", bound.getStringExtra("GpExtraSevice_base64PublicKey"));
	}

	@Test
	public void buyWithoutMetaDataStartsNothing() {
		new Plugin(activity).buyProductWhithGpExtra();
		assertNull(shadow.getNextStartedActivity());
		assertNull(shadow.getNextStartedService());
	}

	@Test
	public void contextPluginConnectsNothing() {
		// The cast selects the Context constructor, after which connecting starts no service.
		new Plugin((Context) activity).connectToExtraluginService();
		assertNull(shadow.getNextStartedService());
	}
}
