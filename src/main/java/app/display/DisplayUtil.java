/*
 * Adapts screen density and detects display features. initDensity must run first: it stores the
 * system metrics object and the starting density and scaledDensity, and keeps scaledDensity
 * current when the font scale changes. adaptDensity then uses those values to rewrite the
 * process-wide system metrics so the screen is 360dp wide, unless hasNavigationBar reports a
 * navigation bar. hasNotch and hasNavigationBar probe framework and vendor settings through
 * resources and reflection, and treat lookup failures as false.
 */
package app.display;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.camera.function.main.p009ui.CameraApplication;

import java.lang.reflect.Method;

public class DisplayUtil {

	/**
	 * Set by initDensity from Resources.getSystem(); it is null until then.
	 */
	public static DisplayMetrics displayMetrics;

	// 是否已使用本类的方法将系统密度（density）改变
	public static boolean adapted;

	// 系统初始的density
	public static float baseDensity;

	// 系统初始的scaledDensity
	public static float baseScaledDensity;

	/**
	 * 获取屏幕高度，像素点
	 */
	public static int getScreenHeight() {
		// Filled from the default display through the application instance, so
		// CameraApplication.instance must already be set; getScreenWidth works the same way.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
		          .getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
		          .getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 按 360dp 的屏幕宽度修改系统的 density、densityDpi 和 scaledDensity；显示导航栏时不修改。
	 *
	 * @param activity
	 */
	public static void adaptDensity(Activity activity) {
		// Before initDensity runs, displayMetrics is null; the exception is caught here and
		// nothing changes.
		try {
			// For a 1080-pixel-wide screen: density is 1080 / 360 = 3.0 and densityDpi is 160 ×
			// 3.0 = 480. With base values 2.75 and 3.025, the user's font ratio of 1.1 is kept, so
			// scaledDensity becomes 3.3.
			float targetDensity = displayMetrics.widthPixels / 360f;
			float targetScaledDensity = targetDensity * (baseScaledDensity / baseDensity);
			int targetDensityDpi = (int) (160 * targetDensity);

			Resources system = Resources.getSystem();
			DisplayMetrics systemMD = system.getDisplayMetrics();

			// The positivity checks reject zero or NaN results, such as a zero width, or 0 / 0
			// when the base values were never recorded.
			if (targetDensity > 0 && targetDensityDpi > 0 && targetScaledDensity > 0 && !hasNavigationBar(activity)) {
				systemMD.density = targetDensity;
				systemMD.densityDpi = targetDensityDpi;
				systemMD.scaledDensity = targetScaledDensity;
			}
		} catch (Exception e) {

		}
	}

	public static void initDensity(final Application application) {
		Resources resources = Resources.getSystem();
		displayMetrics = resources.getDisplayMetrics();
		// Base values are recorded and the callback registered only while baseDensity is still 0,
		// normally on the first call; later calls only refresh displayMetrics.
		if (baseDensity == 0) {
			try {
				baseDensity = displayMetrics.density;
				baseScaledDensity = displayMetrics.scaledDensity;
				application.registerComponentCallbacks(new ComponentCallbacks() {
					@Override
					public void onConfigurationChanged(Configuration newConfig) {
						// 用户更改系统字体大小后，重新记录系统的scaledDensity
						if (newConfig != null && newConfig.fontScale > 0) {
							baseScaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
						}
					}

					@Override
					public void onLowMemory() {

					}
				});
			} catch (Error | Exception e) {

			}
		}
	}

	/**
	 * 是否为刘海屏（异形屏）
	 *
	 * @param activity
	 */
	public static boolean hasNotch(Activity activity) {
		// Runs a chain of checks and returns true at the first one that reports a cutout; any
		// lookup that throws counts as no cutout, and the next check runs.
		boolean result = false;
		//小米刘海屏判断
		if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
			try {
				ClassLoader classLoader = activity.getClassLoader();
				@SuppressWarnings("rawtypes") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
				//参数类型
				@SuppressWarnings("rawtypes") Class[] paramTypes = {String.class, int.class};
				Method getInt = SystemProperties.getMethod("getInt", paramTypes);
				//参数
				Object[] params = {new String("ro.miui.notch"), new Integer(0)};
				// Reads an integer system property through the hidden SystemProperties.getInt,
				// defaulting to 0; only the value 1 means a notch.
				result = (Integer) getInt.invoke(SystemProperties, params) == 1;
			} catch (Exception e) {
				result = false;
			}
		}
		if (result == true) {
			return true;
		}
		//华为刘海屏
		try {
			ClassLoader classLoader = activity.getClassLoader();
			@SuppressWarnings("rawtypes") Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			if (get != null) {
				result = (Boolean) get.invoke(HwNotchSizeUtil);
			}
		} catch (Exception e) {

		}
		if (result == true) {
			return true;
		}
		//FtFeature
		try {
			ClassLoader classLoader = activity.getClassLoader();
			@SuppressWarnings("rawtypes") Class FtFeature = classLoader.loadClass("android.util.FtFeature");
			Method[] methods = FtFeature.getDeclaredMethods();
			if (methods != null) {
				for (Method method : methods) {
					if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
						//参数
						int featureCode = 32;
						// Calls the first declared method named isFeatureSupport, ignoring case,
						// with the code 32, and uses its answer.
						result = (Boolean) method.invoke(FtFeature, featureCode);
						break;
					}
				}
			}
		} catch (Exception e) {

		}
		if (result == true) {
			return true;
		}
		View decorView = activity.getWindow().getDecorView();
		DisplayCutout displayCutout = null;
		// The platform cutout is read only on API 28 and later, and getRootWindowInsets gives null
		// before the view is attached, which leaves this check false.
		if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = decorView.getRootWindowInsets();
			if (windowInsets != null) {
				displayCutout = windowInsets.getDisplayCutout();
			}
		}
		if (displayCutout != null) {
			result = true;
			return result;
		}
		//oppo
		try {
			result = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		} catch (Exception e) {

		}
		if (result == true) {
			return true;
		}
		//安卓O（26）及以上的小米机型，按状态栏高度判断
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return result;
		}
		try {
			if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
				int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
				int statusBarHeight = 0;
				if (resourceId > 0) {
					statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
				}
				// For that manufacturer, any positive status bar height counts as a notch.
				if (statusBarHeight > 0) {
					result = true;
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 是否显示导航栏
	 *
	 * @param context
	 */
	public static boolean hasNavigationBar(Context context) {
		// Starts from the framework's config_showNavigationBar flag, then lets the
		// qemu.hw.mainkeys property override it: "1" forces false, "0" forces true, and other
		// values keep the flag. Any resource or reflection failure returns false.
		boolean hasKey;
		try {
			Resources resources = context.getResources();
			int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasKey = resources.getBoolean(id);
			} else {
				hasKey = false;
			}

			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasKey = false;
			} else if ("0".equals(navBarOverride)) {
				hasKey = true;
			}
		} catch (Exception ignored) {
			return false;
		}
		return hasKey;
	}

}
