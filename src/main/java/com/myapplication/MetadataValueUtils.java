/*
 * Reads meta-data values declared in the app manifest for the application, a given activity or a
 * given service through PackageManager. Each public method calls a private lookup that returns the
 * value as a string, or null when it is absent or the package or component is not found, and
 * substitutes the caller's default for that null. Activity and service lookups build their
 * ComponentName from the Class of an instance created by reflection from a class name.
 */
package com.myapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class MetadataValueUtils
{

	public static String getApplicationMetaDataValue(Context appContext, String keyStr, String defaultValueStr)
	{
		String applicationMetaData = getApplicationMetaDataValue(appContext, keyStr);
		if (applicationMetaData == null)
		{
			return defaultValueStr;
		}

		return applicationMetaData;
	}

	/**
	 * 获取Manifest定义的各种Meta Data.
	 * 
	 * @param metaDataKey
	 *            meta data的键名称
	 * @return String
	 */
	private static String getApplicationMetaDataValue(Context appContext, String metaDataKey)
	{
		Object keyStrObj = null;

		PackageManager pm = appContext.getPackageManager();

		try
		{
			// 获取APP的信息
			ApplicationInfo appInfo = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);

			// GET_META_DATA is needed for metaData to be filled, and without declared meta-data it
			// stays null, which this check covers.
			if ((appInfo != null) && (appInfo.metaData != null))
			{
				// 获取Meta Data的值
				keyStrObj = appInfo.metaData.get(metaDataKey);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A lookup failure is only logged, so the value stays null and the caller's default
			// applies.
			LogUtils.getInstance().e(e.toString());
		}

		// Gives null when the key is absent or the package lookup failed, so the caller's default
		// applies; non-string values are converted, e.g. integer 123 becomes "123".
		if (keyStrObj == null)
		{
			return null;
		}

		return String.valueOf(keyStrObj);
	}

	public static String getActivityMetaDataValue(Context appContext, String keyStr, String defaultValueStr,
			String className)
	{
		String activityMetaData = getActivityMetaDataValue(appContext, keyStr, className);
		if (activityMetaData == null)
		{
			return defaultValueStr;
		}

		return activityMetaData;
	}

	private static String getActivityMetaDataValue(Context appContext, String metaDataKey, String className)
	{
		Object keyStrObj = null;
		try
		{
			PackageManager pm = appContext.getPackageManager();
			// className must name a class with an accessible no-argument constructor, since the
			// instance is created only to obtain its Class.
			ComponentName componentName = new ComponentName(appContext, createInstance(className).getClass());
			ActivityInfo actInfo = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
			// An activity with no meta-data block gives null and so the caller's default.
			keyStrObj = actInfo.metaData == null ? null : actInfo.metaData.get(metaDataKey);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LogUtils.getInstance().e(e.toString());
		}

		if (keyStrObj == null)
		{
			return null;
		}

		return String.valueOf(keyStrObj);
	}

	public static String getServiceMetaDataValue(Context appContext, String keyStr, String defaultValueStr,
			String className)
	{
		String serviceMetaData = getServiceMetaDataValue(appContext, keyStr, className);
		if (serviceMetaData == null)
		{
			return defaultValueStr;
		}

		return serviceMetaData;
	}

	private static String getServiceMetaDataValue(Context appContext, String metaDataKey, String className)
	{
		Object keyStrObj = null;
		try
		{
			PackageManager pm = appContext.getPackageManager();
			ComponentName componentName = new ComponentName(appContext, createInstance(className).getClass());
			ServiceInfo serviceInfo = pm.getServiceInfo(componentName, PackageManager.GET_META_DATA);
			// The same rule as for activities applies: no meta-data block means null.
			keyStrObj = serviceInfo.metaData == null ? null : serviceInfo.metaData.get(metaDataKey);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			LogUtils.getInstance().e(e.toString());
		}

		if (keyStrObj == null)
		{
			return null;
		}

		return String.valueOf(keyStrObj);
	}

	private static Object createInstance(String className)
	{
		Object object = null;
		try
		{
			Class<?> myClass = Class.forName(className);
			// Class.newInstance runs the no-argument constructor, and each of the three caught
			// failures is logged, after which null is returned.
			object = myClass.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			LogUtils.getInstance().e(e.toString());
		}
		catch (InstantiationException e)
		{
			LogUtils.getInstance().e(e.toString());
		}
		catch (IllegalAccessException e)
		{
			LogUtils.getInstance().e(e.toString());
		}
		return object;
	}
}
