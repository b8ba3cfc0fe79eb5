package com.jalnodor.common.db;

import com.jalnodor.common.db.annotation.Transient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * ORACLE SqlBuilder
 * <strong>Oracle SQL，主要为ID生成策略与分页语句</strong>
 *
 */
public class OracleSqlBuilder extends BaseSqlBuilder implements SQLBuilder {

    public OracleSqlBuilder(Class<?> type) {
        super(type);
    }


    /**
     * Oracle<h1> 分页查询</h1>
     * <pre>
     *     SELECT T1.TOTAL, T2.*
     *     FROM (
     *         SELECT COUNT(*) TOTAL
     *         FROM TABLE
     *         WHERE 1=1 [条件]
     *     ) T1
     *     RIGHT JOIN (
     *         SELECT *
     *         FROM (
     *                 SELECT ROWNUM RN, T.*
     *                 FROM TABLE T
     *                 WHERE 1=1 [条件]
     *             ) T
     *         WHERE T.RN BETWEEN #{start} AND #{end}
     *     ) T2
     *     ON 1 = 1
     * </pre>
     * start 开始位置
     * end 结束位置
     * total 数据总共大小
     *
     * @return sql 模板
     */
    @Override
    public String sqlSelectPage() {
        Field[] fields = fields();
        List<String> examplePlaceHolder = new ArrayList<>();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    // Unlike sqlSelectAll, a condition here is also skipped when its value is an
                    // empty string. The same condition list feeds both subqueries, so total and
                    // rows use one filter.
                    String example = "<if test=\"%s != null and %s != ''\">AND %s = #{%s}</if>";
                    examplePlaceHolder.add(String.format(example, field.getName(), field.getName(), field.getName(), field.getName()));
                }
            }
        }

        // ROWNUM counts from 1 and BETWEEN includes both ends. Example: start 11 with end 20
        // returns ten rows. The ON 1 = 1 join copies total onto every row, so an empty page
        // returns no total.
        String sql = "<script>" +
                "SELECT T1.TOTAL, T2.* " +
                "FROM (SELECT COUNT(*) TOTAL FROM %s WHERE 1=1 %s) T1 " +
                "RIGHT JOIN(SELECT * FROM (SELECT ROWNUM RN, T.* FROM %s T WHERE 1=1 %s) T " +
                "WHERE T.RN BETWEEN #{start} AND #{end}) T2 " +
                "ON 1 = 1" +
                "</script>";
        return String.format(sql, table, StringUtils.join(examplePlaceHolder, ' '), table, StringUtils.join(examplePlaceHolder, ' '));
    }


    /**
     * ID 生成的策略，由工具类生成
     *
     * @return id
     */
    @Override
    public String genId() {
        return com.jalnodor.common.util.StringUtils.id();
    }

}
