package cn.welrefen.jstv.bean;

/**
 * A splash or guide image file: FileUtils fills the fields, the comparators sort by them.
 */
public class SplashImg {
	public String path;
	public String name;
	public long lastModified;

	public String getName() {
		return name;
	}

	public long getLastModified() {
		return lastModified;
	}
}
