/*
 * Plain holder for a version check result: update URL, need_update flag, version code and name,
 * and file size.
 */
package com.dalmeto.drfish.bean;

public class UpdateVersionBean {

	private String update_url;
    private boolean need_update;
    private String version_code;
    private String version_name;
    private String file_size;
    
    
	public String getFile_size() {
		return file_size;
	}
	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}
	/**
	 * Returns false when need_update was never set.
	 */
	public boolean getNeed_update() {
		return need_update;
	}
	public void setNeed_update(boolean need_update) {
		this.need_update = need_update;
	}
	public String getUpdate_url() {
		return update_url;
	}
	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
	/**
	 * version_code is a String, so it must be parsed before any numeric comparison.
	 */
	public String getVersion_code() {
		return version_code;
	}
	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
    
}
