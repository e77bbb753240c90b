/*
 * Holds one download task's identity and progress. The pair vid and bitrate selects its row in
 * PolyvDownloadSQLiteHelper. The constructor sets the fixed facts, and setters fill in the rest
 * when the row is read back or progress is written.
 */
package cn.welrefen.jstv.bean;

/**
 * One Polyv download task. percent and total are the bytes done and the file size, as the
 * downloader last reported them to PolyvDownloadSQLiteHelper.
 */
public class PolyvDownloadInfo {
	private String vid;
	private long duration;
	private long filesize;
	/**
	 * Together with vid, bitrate forms the row key, so changing it through setBitrate makes this
	 * object refer to a different row.
	 */
	private int bitrate;
	private String title;
	private int fileType;
	private String pic;
	private String videoId;
	/**
	 * To show progress as a share, divide percent by total, e.g. 512 / 2048 gives 25%. Check first
	 * that total is above zero, because a new row stores 0 in both.
	 */
	private long percent;
	private long total;

	public PolyvDownloadInfo(String vid, long duration, long filesize, int bitrate, String title) {
		this.vid = vid;
		this.duration = duration;
		this.filesize = filesize;
		this.bitrate = bitrate;
		this.title = title;
	}

	public String getVid() {
		return vid;
	}

	public long getDuration() {
		return duration;
	}

	public long getFilesize() {
		return filesize;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getTitle() {
		return title;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public long getPercent() {
		return percent;
	}

	public void setPercent(long percent) {
		this.percent = percent;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "PolyvDownloadInfo{vid=" + vid + ", bitrate=" + bitrate + ", title=" + title
				+ ", percent=" + percent + ", total=" + total + "}";
	}
}
