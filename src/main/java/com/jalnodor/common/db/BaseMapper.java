package com.jalnodor.common.db;

import com.jalnodor.common.db.page.Pagination;

import java.io.Serializable;
import java.util.List;

/**
 * 虚拟DAO
 * 进行强制继承，限制方法名开头以$开始
 *
 * @param <T>  实体对象
 * @param <ID> 实体对象的主键
 */
public interface BaseMapper<T, ID extends Serializable> {


    /**
     * 插入一条数据
     *
     * @param v 插入对象
     * @return 插入结果
     */
    public int $insert(T v);


    /**
     * 选择性插入记录
     *
     * @param e 插入数据对象
     * @return 插入结果
     */
    public int $insertSelective(T e);


    /**
     * 批量插入
     *
     * @param e 插入数据对象列表
     * @return 插入数据
     */
    public int $insertBatch(List<T> e);


    /**
     * 批量选择性插入
     *
     * @param e 插人数据对象列表
     * @return 插入数据
     */
    @Deprecated
    public int $insertBatchSelective(List<T> e);


    /**
     * 删除所有
     *
     * @return 删除结果
     */
    public int $deleteAll();


    /**
     * 通过ID删除单一记录
     *
     * @param id 主键
     * @return 删除结果
     */
    public int $deleteOne(ID id);


    /**
     * 通过ID批量删除
     *
     * @param ids 删除主键列表
     * @return 删除数据
     */
    public int $deleteByIds(List<ID> ids);


    /**
     * 通过ID更新记录
     *
     * @param v 更新数据对象
     * @return 更新数据
     */
    public int $updateOne(T v);


    /**
     * 选择性更新记录
     *
     * @param v 更新数据对象
     * @return 更新数据
     */
    public int $updateSelective(T v);


    /**
     * 批量更新
     *
     * @param ids
     * @param v
     * @return 更新数据
     */
    @Deprecated
    public int $updateMany(List<Long> ids, T v);


    /**
     * 按条件查询数据
     *
     * @param t 查询条件
     * @return 所有数据
     */
    public List<T> $selectAll(T t);


    /**
     * 通过ID加载单一数据
     *
     * @param id 主键
     * @return 单条数据
     */
    public T $selectOne(ID id);

    /**
     * 普通分页查询
     *
     * @param t 查询条件
     * @return 获取分页数据
     */
    public Pagination<T> $selectPage(T t);


}
