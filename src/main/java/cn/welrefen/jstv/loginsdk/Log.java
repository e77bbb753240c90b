package cn.welrefen.jstv.loginsdk;

/**
 * The login SDK's log: writes to android.util.Log.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
