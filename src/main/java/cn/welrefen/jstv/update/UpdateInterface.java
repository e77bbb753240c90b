package cn.welrefen.jstv.update;

/**
 * How an update check ended when no new version gets installed.
 */
public interface UpdateInterface {

	/** The check or the download failed. */
	void failed();

	/** The installed version is the newest. */
	void noUpdate();

	/** The user declined the new version. */
	void cancel();
}
