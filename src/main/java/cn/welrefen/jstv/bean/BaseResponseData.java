package cn.welrefen.jstv.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One response envelope {result, msg, code, data}. data lands in dataList, dataMap or data by its
 * JSON type; data_headlines and index_banner have lists of their own.
 */
public class BaseResponseData {
	private String result;
	private String msg;
	private String code;
	private String lougout_time;
	private String data;
	private Map<String, Object> dataMap;
	private Map<String, Object> bannerMap;
	private ArrayList<HashMap<String, Object>> dataList;
	private ArrayList<HashMap<String, Object>> dataHeadLines;
	private ArrayList dataIndexBanner;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLougout_time() {
		return lougout_time;
	}

	public void setLougout_time(String lougout_time) {
		this.lougout_time = lougout_time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * Nothing sets it, so it stays null.
	 */
	public Map<String, Object> getBannerMap() {
		return bannerMap;
	}

	public ArrayList<HashMap<String, Object>> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<HashMap<String, Object>> dataList) {
		this.dataList = dataList;
	}

	public ArrayList<HashMap<String, Object>> getDataHeadLines() {
		return dataHeadLines;
	}

	public void setDataHeadLines(ArrayList<HashMap<String, Object>> dataHeadLines) {
		this.dataHeadLines = dataHeadLines;
	}

	/**
	 * Read as string maps: the banner entries are JSON strings.
	 */
	public ArrayList<HashMap<String, String>> getDataIndexBanner() {
		return dataIndexBanner;
	}

	public void setDataIndexBanner(ArrayList<HashMap<String, Object>> dataIndexBanner) {
		this.dataIndexBanner = dataIndexBanner;
	}
}
