/*
 * Model holding a list of notice items, exposed through a plain getter and setter and stored as
 * given.
 */
package com.bridetra.platform.ui.data;

import com.bridetra.platform.bean.NoticeItem;
import com.bridetra.platform.model.BaseModel;

import java.util.List;

public class NoticeHolder extends BaseModel {

	public List<NoticeItem> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeItem> notices) {
		this.notices = notices;
	}

	private List<NoticeItem> notices;

}
