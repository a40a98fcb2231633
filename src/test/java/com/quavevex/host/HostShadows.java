package com.quavevex.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side of the device: shadows that let the framework's own TabActivity, ActivityGroup
 * and TabHost start the tab activities (Robolectric's built-in shadows keep tab content from
 * starting), registered in robolectric.properties; and the launcher, which a test names in its
 * {@code @Config(shadows = ...)}.
 */
public class HostShadows {

	/** Leaves TabHost to the framework. */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	/** Leaves TabHost.TabSpec to the framework. */
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	/** Leaves ActivityGroup to the framework. */
	@Implements(ActivityGroup.class)
	public static class FrameworkActivityGroup extends FrameworkActivity {
	}

	/** Leaves TabActivity to the framework. */
	@Implements(TabActivity.class)
	public static class FrameworkTabActivity extends FrameworkActivityGroup {
	}

	/** getParent() falls back to the framework's parent: an embedded tab activity's host. */
	@Implements(Activity.class)
	public static class FrameworkActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** No SDK sandbox on this host. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Android's decodeFile answers null for a file it cannot decode (a picture still being downloaded by
	 * another thread); the legacy graphics shadow throws instead. Native graphics keep their own shadow. */
	@Implements(value = BitmapFactory.class, shadowPicker = PartialPictures.Picker.class)
	public static class PartialPictures extends ShadowBitmapFactory {
		@Implementation
		protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
			try {
				return ShadowBitmapFactory.decodeFile(pathName, options);
			} catch (RuntimeException e) {
				return null;
			}
		}

		public static class Picker extends GraphicsShadowPicker<Object> {
			public Picker() {
				super(PartialPictures.class, ShadowNativeBitmapFactory.class);
			}
		}
	}

	/** The launcher's side: an update for a provider reaches every widget of it, as AppWidgetService does. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
}
