package com.jalnodor.common.db;

/***
 * SQL语句构造器
 */
public interface SQLBuilder {

    /**
     * @return 插入语句
     */
    public String sqlInsert();


    /**
     * @return 有选择的插入语句
     */
    public String sqlInsertSelective();


    /**
     * @return 批量插入
     */
    public String sqlInsertBatch();


    /**
     * @return 批量选择性插入
     */
    public String sqlInsertBatchSelective();


    /**
     * @return 单一更新
     */
    public String sqlUpdateOne();


    /**
     * @return 选择性更新
     */
    public String sqlUpdateSelective();


    /**
     * @return 多个更新
     */
    public String sqlUpdateMany();


    /**
     * @return 查询所有
     */
    public String sqlSelectAll();


    /**
     * @return 单一查询
     */
    public String sqlSelectOne();


    /**
     * @return 删除所有数据
     */
    public String sqlDeleteAll();


    /**
     * @return 单一删除
     */
    public String sqlDeleteOne();


    /**
     * @return 批量删除
     */
    public String sqlDeleteByIds();

    /**
     * @return 分页查询语句
     */
    public String sqlSelectPage();

    /**
     * ID 生成的策略
     *
     * @return id
     */
    String genId();


}
