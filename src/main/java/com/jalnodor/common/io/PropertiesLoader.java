/*
 * Turns an interface into a proxy that reads properties files. Each interface method tagged with
 * @Value returns the value of its key from the classpath file named by @PropertiesSource on its
 * declaring type, or defVal when the key is absent. Files load on first use and are kept in a
 * static map shared by all proxies.
 */
package com.jalnodor.common.io;

import com.jalnodor.common.io.annotation.PropertiesLoaderException;
import com.jalnodor.common.io.annotation.PropertiesSource;
import com.jalnodor.common.io.annotation.Value;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesLoader {

	// 每个 @PropertiesSource 文件各自加载一次
	private static Map<String, Properties> props = new ConcurrentHashMap<String, Properties>();

	private static void loadProps(String src) {
		Properties properties = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();

		try (InputStream in = loader.getResourceAsStream(src)) {
			if (in == null) {
				// A missing resource and a read failure both become the unchecked
				// PropertiesLoaderException.
				throw new PropertiesLoaderException("no source " + src + " define in class path");
			}
			properties.load(in);
		} catch (IOException e) {
			throw new PropertiesLoaderException("no source " + src + " define in class path");
		}
		props.put(src, properties);
	}

	private static String getProperties(String key, String src) {
		if (!props.containsKey(src)) {
			loadProps(src);
		}
		return props.get(src).getProperty(key);
	}

	public static Object load(Class<?> t) {
		// Proxy.newProxyInstance accepts only interfaces, so t must be one, and the caller casts
		// the result to t.
		return Proxy.newProxyInstance(t.getClassLoader(), new Class[] { t }, new PropertiesReader());
	}

	private static class PropertiesReader implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			// Methods whose declaring type lacks @PropertiesSource, including those inherited from
			// Object, print a note and yield null.
			if (!method.getDeclaringClass().isAnnotationPresent(PropertiesSource.class)) {
				System.out.println("未配置@PropertiesSource");
				return null;
			}
			if (!method.isAnnotationPresent(Value.class)) {
				System.out.println("未配置@Value");
				return null;
			}

			PropertiesSource propertiesSource = method.getDeclaringClass().getAnnotation(PropertiesSource.class);
			String src = propertiesSource.value();

			Value value = method.getAnnotation(Value.class);
			String key = value.key();
			String defValue = value.defVal();

			return (getProperties(key, src) == null) ? defValue : getProperties(key, src);
		}

	}
}
