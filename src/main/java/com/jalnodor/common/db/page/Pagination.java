/*
 * Holds one page of query rows plus the total row count across all pages; both stay null until
 * set.
 */
package com.jalnodor.common.db.page;

import java.util.List;

/**
 * 分页查询结果
 *
 * @param <T> 实体对象
 */
public class Pagination<T> {

	// 总记录数
	private Long total;

	// 当前页数据
	private List<T> list;

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
