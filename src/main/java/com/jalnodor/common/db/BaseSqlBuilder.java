package com.jalnodor.common.db;

import com.jalnodor.common.db.annotation.Table;
import com.jalnodor.common.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 单表SQL语句构造器
 */
public abstract class BaseSqlBuilder implements SQLBuilder {

    /** 泛型Class对象 */
    protected final Class<?> type;

    /** 数据库表名 */
    protected String table;

    /**
     * 注入所绑定实体类对应的数据库表名
     *
     * @param type 实体类型
     */
    public BaseSqlBuilder(Class<?> type) {
        // table stays null when the entity has no @Table annotation, and String.format then writes
        // the text "null" as the table name in every statement.
        this.type = type;
        if (type.isAnnotationPresent(Table.class)) {
            this.table = type.getAnnotation(Table.class).name();
        }
    }


    /**
     * <H1>模板参考, 提供 Dao 执行插入</H1>
     * <pre>
     *     INSERT INTO table(column1,column2)
     *     VALUES (#{column1},#{column2})
     * </pre>
     *
     * @return sql 模板
     */
    @Override
    public String sqlInsert() {
        // Field names serve as column names with no mapping, so a property and its column must be
        // spelled alike. Example: field userName gives INSERT INTO t(userName) VALUES
        // (#{userName}).
        Field[] fields = fields();
        String sql = "INSERT INTO %s(%s) VALUES (%s)";
        List<String> propertyPlaceHolder = new ArrayList<>();
        List<String> valuePlaceHolder = new ArrayList<>();
        // With no usable fields both lists stay empty and the statement comes out as INSERT INTO
        // t() VALUES ().
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    propertyPlaceHolder.add(field.getName());
                    valuePlaceHolder.add("#{" + field.getName() + "}");
                }
            }
        }
        // Columns and placeholders are filled in the same loop, so their positions always line up.
        return String.format(sql, table, StringUtils.join(propertyPlaceHolder, ','), StringUtils.join(valuePlaceHolder, ','));
    }

    /**
     * <H1>模板参考</H1>
     * <pre>
     *     INSERT INTO table
     *     <trim prefix="(" suffix=")" suffixOverrides=",">
     *       <if test="columnId1 != null">columnId1,</if>
     *       <if test="columnId2 != null">columnId2,</if>
     *     </trim>
     *     VALUES
     *     <trim prefix="(" suffix=")" suffixOverrides=",">
     *       <if test="columnId1 != null">#{columnId1},</if>
     *       <if test="columnId2 != null">#{columnId2},</if>
     *     </trim>
     * </pre>
     *
     * @return sql 模板
     */
    @Override
    public String sqlInsertSelective() {
        Field[] fields = fields();
        // The <script> wrapper is needed because the <if> and <trim> tags are only parsed by the
        // XML language driver.
        String sql = "<script>INSERT INTO %s %s VALUES %s</script>";
        StringBuilder propertyPlaceHolder = new StringBuilder();
        StringBuilder valuePlaceHolder = new StringBuilder();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    // A column and its value share the same null test, so a null property drops
                    // both. The trim nodes strip the trailing comma. Example: with only name set,
                    // this gives (name) VALUES (#{name}).
                    propertyPlaceHolder.append(sqlNodePropertyIf(field.getName(), field.getName()));
                    valuePlaceHolder.append(sqlNodeValueIf(field.getName(), field.getName()));
                }
            }
        }
        return String.format(sql, table, sqlNodeTrim(propertyPlaceHolder.toString()), sqlNodeTrim(valuePlaceHolder.toString()));
    }


    /**
     * <H1>模板参考, 提供 Dao 执行批量插入</H1>
     * <pre>
     *     INSERT INTO table (content)
     *     VALUES
     *     <foreach collection="list" item="item" separator=",">
     *       ( #{item.content})
     *     </foreach>
     * </pre>
     *
     * @return sql 模板
     */
    @Override
    public String sqlInsertBatch() {
        Field[] fields = fields();
        // The foreach reads the argument as "list", which matches a List passed as the only
        // parameter. Each row binds through item.<field>.
        String sql = "<script>" +
                "INSERT INTO %s(%s) "
                + " VALUES \n"
                + "    <foreach collection=\"list\" separator=\",\" open=\"\" close=\"\" item=\"item\">\n"
                + "      (%s)\n"
                + "    </foreach>" +
                "</script>";
        List<String> propertyPlaceHolder = new ArrayList<>();
        List<String> valuePlaceHolder = new ArrayList<>();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    propertyPlaceHolder.add(field.getName());
                    valuePlaceHolder.add("#{item." + field.getName() + "}");
                }
            }
        }
        return String.format(sql, table, StringUtils.join(propertyPlaceHolder, ','), StringUtils.join(valuePlaceHolder, ','));
    }


    /**
     * 批量选择性插入，暂不支持，返回空语句
     *
     * @return sql 模板
     */
    @Override
    public String sqlInsertBatchSelective() {
        // Returns empty text, and the injector still registers a statement for it.
        return "";
    }


    /**
     * <h1>模板参考</h1>
     * <pre>
     *     UPDATE table SET
     *     id = #{id},
     *     ds = #{ds}, token = #{token}...
     *     WHERE ID = #{id}
     * </pre>
     * 默认按照id更新
     *
     * @return sql 模板
     */
    @Override
    public String sqlUpdateOne() {
        // Every non-transient field is written, and null ones set their column to NULL. The WHERE
        // clause assumes a key property named id mapped to column ID.
        String sql = "UPDATE %s SET %s WHERE ID = #{id}";
        Field[] fields = fields();
        List<String> propertyPlaceHolder = new ArrayList<>();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    // If the entity declares id, it also appears in the SET list and is set to its
                    // own value.
                    String updateColumnField = "%s = #{%s}";
                    propertyPlaceHolder.add(String.format(updateColumnField, field.getName(), field.getName()));
                }
            }
        }
        return String.format(sql, table, StringUtils.join(propertyPlaceHolder, ','));
    }


    /**
     * <H1>模板参考</H1>
     * <pre>
     *     UPDATE table
     *     <set>
     *       <if test="columnId1 != null">columnId1 = #{columnId1},</if>
     *       <if test="columnId2 != null">columnId2 = #{columnId2},</if>
     *     </set>
     *     WHERE ID = #{id}
     * </pre>
     * 按照id更新
     *
     * @return sql 模板
     */
    @Override
    public String sqlUpdateSelective() {
        // 包含动态标签,使用script
        String sql = "<script>" +
                "UPDATE %s %s WHERE ID = #{id}" +
                "</script>";
        Field[] fields = fields();
        List<String> propertyPlaceHolder = new ArrayList<>();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    // The surrounding <set> node strips the last comma. If every property is null,
                    // no SET clause is produced.
                    String updateColumnField = "\n<if test=\"%s != null\">%s = #{%s},</if>";
                    propertyPlaceHolder.add(String.format(updateColumnField, field.getName(), field.getName(), field.getName()));
                }
            }
        }
        return String.format(sql, table, sqlNodeSet(StringUtils.join(propertyPlaceHolder, ' ')));
    }


    /**
     * 模板批量修改 不支持
     *
     * @return sql 模板
     */
    @Override
    public String sqlUpdateMany() {
        return "";
    }


    /**
     * 按条件 select
     * <pre>
     *		SELECT *
     *		FROM table
     *		WHERE 1=1
     *	    <if test="id != null">AND id = #{id}</if>
     * </pre>
     * @return sql模板
     */
    @Override
    public String sqlSelectAll() {
        // 包含动态标签,使用script
        String sql = "<script>SELECT * FROM %s WHERE 1=1 %s</script>";
        // WHERE 1=1 lets every condition start with AND. A probe with all fields null selects the
        // whole table.
        Field[] fields = fields();
        List<String> examplePlaceHolder = new ArrayList<>();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                // 跳过 Transient 字段
                if (!field.isAnnotationPresent(Transient.class)) {
                    String example = "<if test=\"%s != null\">AND %s = #{%s}</if>";
                    examplePlaceHolder.add(String.format(example, field.getName(), field.getName(), field.getName()));

                }
            }
        }
        return String.format(sql, table, StringUtils.join(examplePlaceHolder, ' '));
    }


    /**
     * 通过 ID 查询单条记录
     *
     * @return sql模板
     */
    @Override
    public String sqlSelectOne() {
        // With a single scalar parameter, MyBatis binds it to #{ID} whatever the placeholder name.
        String sql = "SELECT * FROM %s WHERE ID = #{ID}";
        return String.format(sql, table);
    }


    /**
     * 删除表中所有数据
     *
     * @return sql模板
     */
    @Override
    public String sqlDeleteAll() {
        String sql = "DELETE FROM %s";
        return  String.format(sql, table);
    }


    /**
     * 通过 ID 删除单条记录
     *
     * @return sql模板
     */
    @Override
    public String sqlDeleteOne() {
        // The single id argument binds to #{ID} regardless of the placeholder name.
        String sql = "DELETE FROM %s WHERE ID = #{ID}";
        return String.format(sql, table);
    }


    /**
     * 通过 ID 列表批量删除
     *
     * @return sql模板
     */
    @Override
    public String sqlDeleteByIds() {
        // Callers pass a non-empty list, because the foreach emits nothing after IN for an empty
        // one.
        String sql = "<script>DELETE FROM %s \n" +
                "WHERE ID IN\n" +
                "<foreach collection=\"list\" open=\"(\" close=\")\" index=\"index\" item=\"item\" separator=\",\">\n" +
                "#{item}\n" +
                "</foreach>" +
                "</script>";
        return String.format(sql, table);
    }


    /**
     * 用于生产单个属性if判断
     *
     * @param property sql property prop
     * @param column   column 列
     * @return sql节点
     */
    protected String sqlNodePropertyIf(String property, String column) {
        // The trailing comma is left for the enclosing trim node to strip.
        return String.format("<if test=\"%s != null\">%s,</if>\n", property, column);
    }


    /**
     * 用于生产单个属性if判断
     *
     * @param property sql property prop
     * @param column   column 列
     * @return sql节点
     */
    protected String sqlNodeValueIf(String property, String column) {
        return String.format("<if test=\"%s != null\">#{%s},</if>\n", property, column);
    }


    /**
     * trim 节点
     *
     * @param script sql节点脚本
     * @return sql节点
     */
    protected String sqlNodeTrim(String script) {
        return String.format("\n<trim prefix=\"(\" suffix=\")\" suffixOverrides=\",\">\n%s</trim>\n", script);
    }


    /**
     * set 节点
     *
     * @param script sql节点脚本
     * @return sql节点
     */
    protected String sqlNodeSet(String script) {
        // The <set> node adds the SET keyword and removes the final trailing comma.
        return String.format("\n<set>%s\n</set>\n", script);
    }


    /**
     * 提取实体类的字段
     * 包括实体类自身声明的字段，以及直接父类中非 Transient 的字段；静态字段(如 serialVersionUID)不是列，除外
     *
     * @return field 实体字段
     */
    protected Field[] fields() {
        // Only the entity and its direct superclass are read, and fields further up are ignored.
        // The entity's own Transient fields remain in the array, so every caller checks again.
        // Subclass fields come first and fix the column order.
        Field[] declaredFields = this.type.getDeclaredFields();
        List<Field> fieldList = new ArrayList<>(Arrays.asList(declaredFields));
        // For an entity with no declared parent, this is Object, which has no declared fields.
        Class<?> superClazz = this.type.getSuperclass();
        if (superClazz != null) {
            for (Field superField : superClazz.getDeclaredFields()) {
                if (!superField.isAnnotationPresent(Transient.class)) {
                    fieldList.add(superField);
                }
            }
        }
        fieldList.removeIf(field -> Modifier.isStatic(field.getModifiers()));
        return fieldList.toArray(new Field[fieldList.size()]);
    }

}
