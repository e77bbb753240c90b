package cn.welrefen.jstv.bean;

/**
 * One row of the downloadinfo table, without its vu key.
 */
public class DownloadInfoBean {
	public String videoid;
	public String videoname;
	public String videopic;
	public String uu;

	public DownloadInfoBean(String videoid, String videoname, String videopic, String uu) {
		this.videoid = videoid;
		this.videoname = videoname;
		this.videopic = videopic;
		this.uu = uu;
	}
}
