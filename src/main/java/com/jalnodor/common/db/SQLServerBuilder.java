package com.jalnodor.common.db;

/**
 * Inherits every single-table statement, and only paging and ID generation are dialect specific.
 */
public class SQLServerBuilder extends BaseSqlBuilder implements SQLBuilder {

    public SQLServerBuilder(Class<?> type) {
        super(type);
    }

    /**
     * SQL Server<h1> 分页查询</h1>
     * 同 {@link DB2SQLBuilder#sqlSelectPage()}, SQL Server 的 OVER 中必须有 ORDER BY:
     * ROW_NUMBER() OVER(ORDER BY (SELECT NULL)), 行号从 1 开始, BETWEEN #{start} AND #{end} 包含两端
     *
     * @return sql 模板
     */
    @Override
    public String sqlSelectPage() {
        return DB2SQLBuilder.rowNumberPage(table, "OVER(ORDER BY (SELECT NULL))");
    }

    /**
     * ID 生成的策略，不生成 ID
     *
     * @return null
     */
    @Override
    public String genId() {
        return null;
    }
}
