package com.jalnodor.common.db;

import com.jalnodor.common.db.exception.NoSuchDatabaseException;
import com.jalnodor.common.db.page.Pagination;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator;
import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.mapping.StatementType;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.scripting.defaults.RawSqlSource;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BaseMapper 方法的注射器, 根据数据库方言生成 SQL 并注册到 Mybatis，支持多数据库，限制方法名以开头 $
 * 嵌入 $selectPage, 使用 ResultMap ***.PaginationResultMap
 */
public class BaseSqlInjector {


    /**
     * 日志
     */
    private transient Logger logger = LoggerFactory.getLogger(getClass());


    /**
     * configuration
     */
    private Configuration configuration;
    /**
     * XML 构建助理类，连接配置文件和 Mapper 接口文件与真正 Mybatis 内部之间的桥梁
     */
    private MapperBuilderAssistant assistant;
    /**
     * 动态 SQL 驱动
     */
    private LanguageDriver languageDriver;
    /**
     * 数据库方言
     */
    private String dbDialect;


    /**
     * 配置注入
     *
     * @param configuration Mybatis 相关配置项
     */
    public BaseSqlInjector(Configuration configuration) {
        // The dialect is read once here, so inject uses the value current at construction time.
        this.configuration = configuration;
        this.dbDialect = configuration.getDbDialect();
    }


    /**
     * 对 BaseMapper 的基本方法进行注入
     * 如果 xml 或 SqlProvider 中已经定义了同名语句，则忽略对应方法的注入。
     * $selectPage 采用动态的 PaginationResultMap，依赖 Mapper 命名空间下的 BaseResultMap。
     *
     * @param mapperInterface 待实现预处理的 Mapper 类
     * @throws NoSuchDatabaseException 数据库不支持
     */
    public <T> void inject(Class<T> mapperInterface) throws NoSuchDatabaseException {
        // The resource name uses slashes and the namespace uses dots. Example: com.a.UserMapper
        // gets resource com/a/UserMapper and statement ids such as com.a.UserMapper.$insert.
        assistant = new MapperBuilderAssistant(configuration, mapperInterface.getName().replaceAll("\\.", "/"));
        assistant.setCurrentNamespace(mapperInterface.getName());
        languageDriver = configuration.getDefaultScriptingLanuageInstance();
        // This must run before a builder is created, because every template is derived from this
        // entity class.
        Class<?> modelClass = modelClass(mapperInterface);
        // 初始化 SQL 解析
        SQLBuilder sqlBuilder = null;
        // The dialect is matched case-insensitively against enum names, and a null or unlisted
        // dialect reaches the exception.
        if (DBDialect.MYSQL.name().equalsIgnoreCase(dbDialect)) {
            sqlBuilder = new MySqlBuilder(modelClass);
        } else if (DBDialect.ORACLE.name().equalsIgnoreCase(dbDialect)) {
            sqlBuilder = new OracleSqlBuilder(modelClass);
        } else if (DBDialect.DB2.name().equalsIgnoreCase(dbDialect)) {
            sqlBuilder = new DB2SQLBuilder(modelClass);
        } else if (DBDialect.SQLSERVER.name().equalsIgnoreCase(dbDialect)) {
            sqlBuilder = new SQLServerBuilder(modelClass);
        } else {
            throw new NoSuchDatabaseException("jalnodor-common not support your database : " + dbDialect);
        }

        /************************ 进行基本的增删改查方法拼装注入 *******************************/
        SqlSource sqlSource;
        // The key generator is passed only to $insertSelective. The other inserts get
        // NoKeyGenerator and leave id unset.
        KeyGenerator keyGenerator;

        // insert
        keyGenerator = new Jdbc3KeyGenerator();
        // RawSqlSource suits templates without dynamic tags, and it is parsed once here at
        // startup.
        sqlSource = new RawSqlSource(configuration, sqlBuilder.sqlInsert(), modelClass);
        addMappedStatement(mapperInterface, "$insert", sqlSource, SqlCommandType.INSERT, Integer.class);

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlInsertSelective(), modelClass);
        // After the insert, Jdbc3KeyGenerator writes the generated key from column ID back into
        // the entity's id property.
        addMappedStatement(mapperInterface, "$insertSelective", sqlSource, SqlCommandType.INSERT, Integer.class, keyGenerator, "id", "ID");

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlInsertBatch(), List.class);
        addMappedStatement(mapperInterface, "$insertBatch", sqlSource, SqlCommandType.INSERT, Integer.class);

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlInsertBatchSelective(), List.class);
        addMappedStatement(mapperInterface, "$insertBatchSelective", sqlSource, SqlCommandType.INSERT, Integer.class);

        // delete
        sqlSource = new RawSqlSource(configuration, sqlBuilder.sqlDeleteAll(), null);
        addMappedStatement(mapperInterface, "$deleteAll", sqlSource, SqlCommandType.DELETE, Integer.class);

        sqlSource = new RawSqlSource(configuration, sqlBuilder.sqlDeleteOne(), Serializable.class);
        addMappedStatement(mapperInterface, "$deleteOne", sqlSource, SqlCommandType.DELETE, Integer.class);

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlDeleteByIds(), List.class);
        addMappedStatement(mapperInterface, "$deleteByIds", sqlSource, SqlCommandType.DELETE, Integer.class);

        // update
        sqlSource = new RawSqlSource(configuration, sqlBuilder.sqlUpdateOne(), modelClass);
        addMappedStatement(mapperInterface, "$updateOne", sqlSource, SqlCommandType.UPDATE, Integer.class);

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlUpdateSelective(), modelClass);
        addMappedStatement(mapperInterface, "$updateSelective", sqlSource, SqlCommandType.UPDATE, Integer.class);

        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlUpdateMany(), modelClass);
        addMappedStatement(mapperInterface, "$updateMany", sqlSource, SqlCommandType.UPDATE, Integer.class);

        // select
        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlSelectAll(), modelClass);
        addMappedStatement(mapperInterface, "$selectAll", sqlSource, SqlCommandType.SELECT, modelClass);

        // Using Object as the parameter type lets an id of any Serializable type bind to #{ID}.
        sqlSource = new RawSqlSource(configuration, sqlBuilder.sqlSelectOne(), Object.class);
        addMappedStatement(mapperInterface, "$selectOne", sqlSource, SqlCommandType.SELECT, modelClass);

        // 分页查询所需的 ResultMap: 基于 BaseResultMap 的列表映射与 PaginationResultMap
        configuration.addResultMap(buildCollectionResultMapping(mapperInterface.getName(), configuration, null, modelClass));
        configuration.addResultMap(buildPaginationResultMap(mapperInterface.getName(), configuration, mapperInterface.getName() + ".PaginationResultMap"));

        // 分页查询
        sqlSource = languageDriver.createSqlSource(configuration, sqlBuilder.sqlSelectPage(), Object.class);
        addMappedStatement(mapperInterface, "$selectPage", sqlSource, SqlCommandType.SELECT, mapperInterface.getName() + ".PaginationResultMap");
    }


    /**
     * 增加 MappedStatement 编程式注射
     *
     * @param mapperClass    mapper 类
     * @param id             方法名
     * @param sqlSource      sql驱动源
     * @param sqlCommandType SQL命令语句
     * @param resultType     返回类型
     */
    private void addMappedStatement(Class<?> mapperClass, String id, SqlSource sqlSource, SqlCommandType sqlCommandType, Class<?> resultType) {
        // This overload uses no parameter class and no result map, and it generates no keys.
        addMappedStatement(mapperClass, id, sqlSource, sqlCommandType, null, null, resultType, new NoKeyGenerator(), null, null);
    }


    /**
     * 增加 MappedStatement ，可以指定 keyGenerator
     *
     * @param mapperClass    mapper 类
     * @param id             方法名
     * @param sqlSource      sql驱动源
     * @param sqlCommandType SQL命令语句
     * @param resultType     返回类型
     * @param keyGenerator   keyGenerator
     * @param keyProperty    主键属性
     * @param keyColumn      主键对应的列
     */
    private void addMappedStatement(Class<?> mapperClass, String id, SqlSource sqlSource, SqlCommandType sqlCommandType, Class<?> resultType, KeyGenerator keyGenerator, String keyProperty, String keyColumn) {
        addMappedStatement(mapperClass, id, sqlSource, sqlCommandType, null, null, resultType, keyGenerator, keyProperty, keyColumn);
    }


    /**
     * 增加 MappedStatement，可以指定 resultMap
     *
     * @param mapperClass    mapper 类
     * @param id             方法名
     * @param sqlSource      sql驱动源
     * @param sqlCommandType SQL命令语句
     * @param resultMap      返回值类型
     */
    private void addMappedStatement(Class<?> mapperClass, String id, SqlSource sqlSource, SqlCommandType sqlCommandType, String resultMap) {
        // This overload maps results through the named result map instead of a result type and
        // generates no keys.
        addMappedStatement(mapperClass, id, sqlSource, sqlCommandType, null, resultMap,
                null, new NoKeyGenerator(), null, null);
    }


    /**
     * 增加 MappedStatement，可以指定 resultMap
     * keyGenerator、keyProperty、keyColumn 不生效，始终使用 NoKeyGenerator
     *
     * @param mapperClass    mapper 类
     * @param id             方法名
     * @param sqlSource      sql驱动源
     * @param sqlCommandType SQL命令语句
     * @param resultMap      返回值类型
     * @param keyGenerator   keyGenerator
     * @param keyProperty    主键属性
     * @param keyColumn      主键对应的列
     */
    private void addMappedStatement(Class<?> mapperClass, String id, SqlSource sqlSource, SqlCommandType sqlCommandType,
                                    String resultMap, KeyGenerator keyGenerator, String keyProperty, String keyColumn) {
        addMappedStatement(mapperClass, id, sqlSource, sqlCommandType, null, resultMap, null,
                new NoKeyGenerator(), null, null);
    }

    /**
     * 增加映射执行语句
     *
     * @param mapperClass    mapper 类
     * @param id             方法名
     * @param sqlSource      sql源
     * @param sqlCommandType SQL命令语句
     * @param parameterClass 参数类型
     * @param resultMap      返回值类型
     * @param resultType     sql返回值
     * @param keyGenerator   keyGenerator
     * @param keyProperty    主键属性
     * @param keyColumn      主键对应的列
     */
    private void addMappedStatement(Class<?> mapperClass, String id, SqlSource sqlSource, SqlCommandType sqlCommandType,
                                    Class<?> parameterClass,
                                    String resultMap, Class<?> resultType, KeyGenerator keyGenerator, String keyProperty, String keyColumn) {
        // 如果 Configuration.MappedStatements 里已经加载了对应 ID 的 MappedStatement, 那么在注入时应该忽略该 SQL
        String statementName = mapperClass.getName() + "." + id;
        // Because the first registration wins, calling inject twice on one interface leaves the
        // earlier statements in place.
        if (configuration.hasStatement(statementName)) {
            logger.warn("{},已通过xml或SqlProvider加载了，忽略该sql的注入", statementName);
            return;
        }

        // flushCache false and useCache true are applied to every command type, including inserts,
        // updates and deletes. Each statement is bound to the configuration's databaseId and is
        // always parsed with XMLLanguageDriver.
        assistant.addMappedStatement(
                id,
                sqlSource,
                StatementType.PREPARED,
                sqlCommandType,
                // fetchSize
                null,
                // timeout
                null,
                // parameterMap
                null,
                parameterClass,
                resultMap,
                resultType,
                // resultSetType
                null,
                // flushCache
                false,
                // useCache
                true,
                // resultOrdered
                false,
                keyGenerator,
                keyProperty,
                keyColumn,
                // databaseId
                configuration.getDatabaseId(),
                // lang
                new XMLLanguageDriver(),
                // resultSets
                null);
    }


    /**
     * 从 Interface 定义中提取泛型 Class
     *
     * @param mapperClass mapper 泛型
     * @return Class<?>
     */
    private Class<?> modelClass(Class<?> mapperClass) {
        // The mapper must name BaseMapper<T, ID> directly among its own interfaces with a concrete
        // class for T. Otherwise target stays null and getActualTypeArguments throws, or the cast
        // to Class fails.
        Type[] types = mapperClass.getGenericInterfaces();
        ParameterizedType target = null;
        for (Type type : types) {
            if (type instanceof ParameterizedType) {
                if (((ParameterizedType) type).getRawType().equals(BaseMapper.class)) {
                    target = (ParameterizedType) type;
                    break;
                }
            }
        }
        // 获取范型类定义
        Type[] parameters = target.getActualTypeArguments();
        // 第一个范型参数: T
        return (Class<?>) parameters[0];
    }


    /**
     * 查询分页结果集对应 ResultMap，用于嵌套在 $selectPage 方法中进行注册
     * {@link BaseSqlInjector#inject(Class)}
     *
     * @param mapperNamespace Mapper 命名空间
     * @param configuration   配置
     * @param id              ResultMap 的 id
     * @return 返回 $selectPage 查询分页结果集对应 ResultMap
     */
    public ResultMap buildPaginationResultMap(String mapperNamespace, Configuration configuration, String id) {
        List<ResultMapping> resultMappings = new ArrayList<>();
        // The count column total is read into Pagination.total as a Long.
        ResultMapping propTotal = new ResultMapping.Builder(configuration, "total", "total", Long.class).build();
        // This id must match the one built in buildCollectionResultMapping, and the two strings
        // are kept in step by hand.
        String nestedResultMapId = mapperNamespace + ".mapper_resultMap[$PageListResultMap$]_collection[list]";
        ResultMapping propList = new ResultMapping.Builder(configuration, "list", null,
                List.class).nestedResultMapId(nestedResultMapId).build();
        resultMappings.add(propTotal);
        resultMappings.add(propList);
        return new ResultMap.Builder(configuration, id, Pagination.class, resultMappings).build();
    }



    /**
     * 构建集合关联类型对应 ResultMap，复用命名空间下 BaseResultMap 的映射
     *
     * @param mapperNamespace Mapper 命名空间
     * @param configuration   配置
     * @param ofType          泛型类型
     * @return 集合关联类型对应 ResultMap
     */
    private ResultMap buildCollectionResultMapping(String mapperNamespace, Configuration configuration,
                                                   String collectionProperty, Class<?> ofType) {
        // This reuses BaseResultMap's mappings so that page rows map the same way as normal
        // selects. The id matches the one used in buildPaginationResultMap.
        String nestedResultMapId = mapperNamespace + ".mapper_resultMap[$PageListResultMap$]_collection[list]";
        List<ResultMapping> resultMappings = configuration.getResultMap(mapperNamespace + ".BaseResultMap").getResultMappings();
        return new ResultMap.Builder(configuration, nestedResultMapId, ofType, resultMappings).build();

    }



    /**
     * 构建单个结果映射对应的ResultMap，暂未实现
     *
     * @param configuration       配置信息
     * @param associationProperty 关联属性
     * @param javaType            java类型
     */
    private void buildAssociationResultMapping(Configuration configuration, String associationProperty,
                                               Class<?> javaType) {
    }



}
