package com.jalnodor.common.db;

/**
 * DAO自动操作类型
 * 支持SQL: mysql ,oracle ,db2, mssql
 *
 */
public enum DBDialect {

    /** mysql */
    MYSQL,

    /** oracle */
    ORACLE,

    /** db2 */
    DB2,

    /** sqlserver **/
    SQLSERVER
}
