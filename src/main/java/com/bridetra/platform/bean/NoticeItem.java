/*
 * A mutable title-and-content pair for one notice, on top of BaseModel; the tests fill lists of
 * these for the notice dialog.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.model.BaseModel;

public class NoticeItem extends BaseModel {

	private String title;

	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
