/*
 * Bean naming a secured resource by id, type and url; the security tests give element resources a
 * null url and match them by id.
 */
package com.jalnodor.common.security.model;

/**
 * 资源信息
 */
public class JResourceModel {

	private Long id;
	// 资源类型，见 IResourceInterface.RES_TYPE_*
	private Integer type;
	private String url;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
