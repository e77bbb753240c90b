package cn.welrefen.jstv.loginsdk;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The login or register address with its base parameters, handed to the login screens as the
 * "bean" extra.
 */
public class GTVSDKBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url;
	private HashMap<String, Object> params;

	public GTVSDKBean(String url, HashMap<String, Object> params) {
		this.url = url;
		this.params = params;
	}
}
