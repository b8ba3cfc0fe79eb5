package com.jalnodor.common.db;

/**
 * Inherits every single-table statement, and only paging and ID generation are dialect specific.
 */
public class DB2SQLBuilder extends BaseSqlBuilder implements SQLBuilder {

    public DB2SQLBuilder(Class<?> type) {
        super(type);
    }

    /**
     * DB2<h1> 分页查询</h1>
     * <pre>
     *     SELECT T1.TOTAL, T2.*
     *     FROM (
     *         SELECT COUNT(*) TOTAL
     *         FROM TABLE
     *     ) T1
     *     RIGHT JOIN (
     *         SELECT *
     *         FROM (
     *                 SELECT ROW_NUMBER() OVER() RN, T.*
     *                 FROM TABLE T
     *             ) T
     *         WHERE T.RN BETWEEN #{start} AND #{end}
     *     ) T2
     *     ON 1 = 1
     * </pre>
     * start 开始位置(从 1 开始)
     * end 结束位置(包含)
     * total 数据总共大小
     *
     * @return sql 模板
     */
    @Override
    public String sqlSelectPage() {
        return rowNumberPage(table, "OVER()");
    }

    /**
     * 上面的分页 SQL 模板, SQLServerBuilder 同用
     *
     * @param over ROW_NUMBER() 的 OVER 子句
     */
    static String rowNumberPage(String table, String over) {
        String sql = "SELECT T1.TOTAL, T2.* " +
                "FROM (SELECT COUNT(*) TOTAL FROM %s) T1 " +
                "RIGHT JOIN (SELECT * FROM (SELECT ROW_NUMBER() %s RN, T.* FROM %s T) T " +
                "WHERE T.RN BETWEEN #{start} AND #{end}) T2 " +
                "ON 1 = 1";
        return String.format(sql, table, over, table);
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
