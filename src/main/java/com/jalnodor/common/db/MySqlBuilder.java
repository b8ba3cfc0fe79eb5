package com.jalnodor.common.db;

/**
 * Mysql SqlBuilder
 * <strong>Mysql SQL，主要为分页语句</strong>
 * 目前 父类封装的单表操作, 无需重写
 *
 *
 */
public class MySqlBuilder extends BaseSqlBuilder implements SQLBuilder {

    public MySqlBuilder(Class<?> type) {
        super(type);
    }

    /**
     * <h1>Mysql 分页查询</h1>
     * <pre>
     *     SELECT T1.TOTAL, T2.*
     *     FROM (
     *         SELECT COUNT(*) TOTAL
     *         FROM TABLE
     *     ) T1
     *     RIGHT JOIN (
     *         SELECT *
     *         FROM TABLE
     *         LIMIT #{start},#{limit}
     *     ) T2
     *     ON 1 = 1
     * </pre>
     * start 开始位置
     * limit 长度
     * total 数据总共大小
     *
     * @return sql 模板
     */
    @Override
    public String sqlSelectPage() {
        // COUNT(*) has no conditions, so total covers the whole table. The RIGHT JOIN ON 1 = 1
        // repeats total on each page row, so an empty page returns no rows and no total. Example:
        // start 20 with limit 10 returns rows 21 to 30.
        String sql = "SELECT T1.TOTAL, T2.* " +
                "FROM (SELECT COUNT(*) TOTAL FROM %s) T1 " +
                "RIGHT JOIN (SELECT * FROM %s LIMIT #{start},#{limit}) T2 " +
                "ON 1 = 1";
        return String.format(sql, table, table);
    }


    /**
     * ID 生成的策略，MySQL 不生成 ID
     *
     * @return null
     */
    @Override
    public String genId() {
        return null;
    }
}
