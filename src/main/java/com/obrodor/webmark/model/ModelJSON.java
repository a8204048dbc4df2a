package com.obrodor.webmark.model;

/**
 * One entry of a server list: a template (name, cent), a sponsor (name, URL, comment, cent) or a
 * video tutorial (name, URL, img).
 */
public class ModelJSON {

	private String name;
	private String cent;
	private String URL;
	private String comment;
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCent() {
		return cent;
	}

	public void setCent(String cent) {
		this.cent = cent;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
