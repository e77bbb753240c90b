package cn.welrefen.jstv.utils;

import android.app.Application;
import android.content.Context;

/**
 * 在 attachBaseContext 中安装 MultiDex 的 Application（与 support-multidex 的 MultiDexApplication 相同）
 */
public class MultiDexApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
