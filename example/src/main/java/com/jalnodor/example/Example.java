package com.jalnodor.example;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;

import com.jalnodor.common.db.BaseSqlInjector;
import com.jalnodor.common.db.Configuration;
import com.jalnodor.common.db.page.Pagination;

/**
 * 用法: Example [方言 JDBC地址 用户 密码 [姓名...]]
 * 默认 mysql 方言, H2 内存库 (MySQL 模式)
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String[] a = args.length >= 4 ? args : new String[] { "mysql", "jdbc:h2:mem:example;MODE=MySQL", "sa", "sa" };
		String dialect = a[0], url = a[1];

		Configuration configuration = new Configuration();
		configuration.setDbDialect(dialect);
		configuration.setEnvironment(new Environment("example", new JdbcTransactionFactory(),
				new PooledDataSource(DriverManager.getDriver(url).getClass().getName(), url, a[2], a[3])));
		// 加载 PersonMapper.xml (BaseResultMap), 再注入 BaseMapper 的方法
		configuration.addMapper(PersonMapper.class);
		new BaseSqlInjector(configuration).inject(PersonMapper.class);

		try (SqlSession session = new SqlSessionFactoryBuilder().build(configuration).openSession(true)) {
			try (Statement st = session.getConnection().createStatement()) {
				st.execute("CREATE TABLE IF NOT EXISTS person (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(64))");
			}
			PersonMapper mapper = session.getMapper(PersonMapper.class);
			for (String name : Arrays.copyOfRange(a, 4, a.length)) {
				mapper.$insertSelective(new Person(name));
			}
			System.out.println("all: " + mapper.$selectAll(null));
			// MySQL 的 LIMIT 从 0 数起, 其他方言的行号从 1 数起
			int first = "mysql".equalsIgnoreCase(dialect) ? 0 : 1;
			Pagination<Person> page;
			for (int n = 1; (page = mapper.$selectPage(Person.page(n, 2, first))) != null; n++) {
				System.out.println("page " + n + " of total " + page.getTotal() + ": " + page.getList());
			}
		}
	}
}
