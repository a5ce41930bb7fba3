/*
 * Builds a comma-separated list of installed package names ending in ".g.baidu", in the order
 * PackageManager returns them, giving an empty string when none match or when any step throws.
 */
package com.baidu.platformsdk.exit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public final class PluginPackageLister {	
	public static String getPluginPackageNames(Context cxt) {
		String names = "";

		try {
			PackageManager pm = cxt.getPackageManager();
			List<PackageInfo> packInfos = pm.getInstalledPackages(0);

			if (packInfos == null || packInfos.isEmpty()) {
				return "";
			}

			for (int j = 0; j < packInfos.size(); j++) {
				String packageName = packInfos.get(j).packageName;
				
				if (packageName.endsWith(".g.baidu")) {
					if (TextUtils.isEmpty(names)) {
						// The first match gets no leading comma, e.g. "a.g.baidu,b.g.baidu".
						names = names + packInfos.get(j).packageName;
					} else {
						names = names + "," + packInfos.get(j).packageName;
					}
				}
			}
		} catch (Exception e) {
			return "";
		}

		return names;
	}
}
