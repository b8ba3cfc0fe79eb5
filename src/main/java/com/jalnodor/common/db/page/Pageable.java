package com.jalnodor.common.db.page;

public interface Pageable {

	// 起始记录数
	long getStart();

	// 结束记录数
	long getEnd();

	// 每页显示记录行数
	int getLimit();

	// 页码
	long getPage();

}
