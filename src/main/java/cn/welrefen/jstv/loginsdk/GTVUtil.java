/*
 * Static helpers for the login screens: regex checks that a whole string matches a pattern the
 * caller supplies, and a lookup of the device's first IPv4 address that is not loopback. The three
 * matching methods compile the pattern again on every call and use matches(), so the pattern must
 * cover the entire input, not just a substring of it.
 */
package cn.welrefen.jstv.loginsdk;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class GTVUtil {
	
	/*手机号验证*/
	public static boolean isPhone(String str,String reg){
		// Whole-string match: with a pattern of exactly eleven digits, a twelve-digit input
		// returns false because matches() fails on any leftover characters.
		Pattern p=null;
		Matcher m=null;
		boolean b=false;
		p = Pattern.compile(reg);
		m=p.matcher(str);
		b=m.matches();
		return b;
	}
	
	/*帐号开头验证*/
	public static boolean startAccount(String str, String reg){	
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/*帐号验证*/
	public static boolean endAccount(String str, String reg){	
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	/**获取本地ip址*/
    public static String getLocalIpAddress() {
        try {
            // Walks every interface and every address on it, in the order the platform enumerates
            // them, and returns the first IPv4 address that is not loopback, so which address
            // comes back depends on that order.
            for (Enumeration <NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                                    .getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }

        // An empty string means no usable address was found or the interface enumeration threw;
        // callers must treat it as absent.
        return "";
    }

}
