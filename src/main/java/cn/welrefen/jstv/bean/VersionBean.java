/*
 * Mutable holder of version-update fields, with a getter and a setter for each field and three
 * constructors. All fields are plain strings, so version, size and date get no numeric or date
 * checking.
 */
package cn.welrefen.jstv.bean;

public class VersionBean {
	private String version;
	private String url;
	private String date;
	private String size;
	private String upcontent;
	private String dlcontent;
	private String id;
	private String type_system;
	private String status;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType_system() {
		return type_system;
	}
	public void setType_system(String type_system) {
		this.type_system = type_system;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Sets six fields and leaves date, type_system and status null until they are set. Note that
	 * the argument order puts id third, between url and size.
	 */
	public VersionBean(String version, String url, String id, String size, String upcontent, String dlcontent) {
		this.version = version;
		this.url = url;
		this.id = id;
		this.size = size;
		this.upcontent = upcontent;
		this.dlcontent = dlcontent;
	}
	/**
	 * Sets only the version; every other field stays null.
	 */
	public VersionBean(String version) {
		this.version = version;
	}
	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public VersionBean() {
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUpcontent() {
		return upcontent;
	}
	public void setUpcontent(String upcontent) {
		this.upcontent = upcontent;
	}
	public String getDlcontent() {
		return dlcontent;
	}
	public void setDlcontent(String dlcontent) {
		this.dlcontent = dlcontent;
	}

}
