/*
 * Collects what a request sends: a map of named values, a list of file parts and an optional raw
 * JSON string. BaseHttpRequest starts the body from the JSON string, overlays the map and turns
 * each file part into a multipart file body.
 */
package com.alsania.basehttp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 封装上传的参数，上传时HttpClient框架将解析其中的参数来上传
 * 
 * 
 */
public class RequestParams {
	/**
	 * 请求参数
	 */
	private HashMap<String, Object> params = null;
	/**
	 * 存放需要上传的文件
	 */
	private LinkedList<FilePart> fileParts = null;
	/**
	 * Optional raw JSON text; while null, the request body starts from an empty object.
	 */
	private String json = null;

	public RequestParams() {
		params = new HashMap<String, Object>();
		fileParts = new LinkedList<FilePart>();
	}

	/**
	 * Files are only recorded here; their existence and size are checked when the request body is
	 * built.
	 */
	public void addFilePart(String name,String contentType,String path,String fileName){
		FilePart fp = new FilePart();
		fp.name = name;
		fp.contentType = contentType;
		fp.path = path;
		fp.fileName = fileName;
		fileParts.add(fp);
	}
	
	public void putInt(String key, int value) {
		params.put(key, value);
	}

	public void putLong(String key, long value) {
		params.put(key, value);
	}

	public void putObject(String key, Object obj) {
		params.put(key, obj);
	}

	/**
	 * Every put method writes the same HashMap, so a repeated key replaces the earlier value.
	 */
	public void put(String key, Object value) {
		params.put(key, value);
	}

	public void putDouble(String key, double value) {
		params.put(key, value);
	}

	public void putString(String key, String s) {
		params.put(key, s);
	}

	/**
	 * Returns the live list, so later changes by the caller affect the request.
	 */
	public List<FilePart> getFileParts() {
		return fileParts;
	}

	/**
	 * 文件的key和内容
	 * 
	 * 
	 */
	public class FilePart {
		public String name;
		public String contentType;
		public String path;
		public String fileName;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	/**
	 * 获取所有参数的json字符串
	 * */
	public String getJson() {
		return json;
	}

	/**
	 * 填入参数的json字符串，如果使用结构而不是json则不需要填
	 * 
	 * @param json
	 *            参数json格式的字符串
	 */
	public void setJson(String json) {
		this.json = json;
	}

}
