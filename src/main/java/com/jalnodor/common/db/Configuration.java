package com.jalnodor.common.db;

/**
 * Mybatis 配置，携带数据库方言(mysql, oracle, db2, sqlserver)，供 BaseSqlInjector 选择 SQL 构造器
 */
public class Configuration extends org.apache.ibatis.session.Configuration {

    /** 数据库方言 */
    private String dbDialect;

    public String getDbDialect() {
        return dbDialect;
    }

    public void setDbDialect(String dbDialect) {
        this.dbDialect = dbDialect;
    }
}
