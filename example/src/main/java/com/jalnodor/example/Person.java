/*
 * Entity for the person table that also carries a page window, so one object can be passed as a
 * Pageable query argument; the @Transient fields keep those bounds out of the columns.
 */
package com.jalnodor.example;

import com.jalnodor.common.db.annotation.Table;
import com.jalnodor.common.db.annotation.Transient;
import com.jalnodor.common.db.page.Pageable;

/**
 * 示例实体: person 表, 分页参数不入列
 */
@Table(name = "person")
public class Person implements Pageable {

	private Long id;
	private String name;

	@Transient
	private long start;
	@Transient
	private long end;
	@Transient
	private int limit;
	@Transient
	private long page;

	public Person() {
	}

	public Person(String name) {
		this.name = name;
	}

	/** 第 page 页, 每页 limit 行; start 为首行序号, 从 first(0 或 1) 数起 */
	public static Person page(long page, int limit, int first) {
		Person p = new Person();
		p.page = page;
		p.limit = limit;
		// Page 3 with limit 10 gives start 21 and end 30 when first is 1, or start 20 and end 29
		// when first is 0.
		p.start = (page - 1) * limit + first;
		p.end = p.start + limit - 1;
		return p;
	}

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	@Override
	public int getLimit() {
		return limit;
	}

	@Override
	public long getPage() {
		return page;
	}

	@Override
	public String toString() {
		// A missing id or name prints as null, so new Person("ann") shows null:ann.
		return id + ":" + name;
	}
}
