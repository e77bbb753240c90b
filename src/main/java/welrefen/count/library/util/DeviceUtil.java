/*
 * Static helpers that describe the device as strings: a Unix timestamp in seconds, the first
 * non-loopback IPv4 address, the brand and model, and the telephony device id.
 */
package welrefen.count.library.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtil {
	/**
	 * Returns 当前时间戳
	 */
	public static String getTime() {
		// Integer division truncates, so 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Returns 获取IP
	 */
	public static String getIp() {
		// getLocalIpAddress is called twice, and the fixed address is returned when the first call
		// yields the empty string.
		return getLocalIpAddress() == "" ? "10.0.2.15" : getLocalIpAddress();
	}

	/**
	 * Returns 获取设备名称
	 */
	public static String getDevName() {

		// Spaces are stripped, so brand "A B" with model "C D" gives "AB:CD".
		return (Build.BRAND + ":" + Build.MODEL).replaceAll(" ", "").trim();
	}

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Loopback and non-IPv4 addresses are skipped, and the first IPv4 address
					// across all interfaces is returned.
					if (!inetAddress.isLoopbackAddress()) {
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (SocketException ex) {

		}
		// Reached when no interface has such an address or listing interfaces throws
		// SocketException.
		return "";
	}

	/**
	 * 获取设备devid
	 * */
	public static String getDevId(Context context) {
		// getDeviceId needs the phone-state permission.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

}
