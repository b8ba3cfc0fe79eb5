package com.jalnodor.common.db;

/**
 * Inherits every single-table statement, and only paging and ID generation are dialect specific.
 */
public class DB2SQLBuilder extends BaseSqlBuilder implements SQLBuilder {

    public DB2SQLBuilder(Class<?> type) {
        super(type);
    }

    /**
     * 分页查询，暂未实现
     *
     * @return null
     */
    @Override
    public String sqlSelectPage() {
        return null;
    }

    /**
     * ID 生成的策略，暂未实现
     *
     * @return null
     */
    @Override
    public String genId() {
        return null;
    }
}
