package com.jalnodor.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

import com.jalnodor.common.io.annotation.PropertiesLoaderException;
import com.jalnodor.common.io.annotation.PropertiesSource;
import com.jalnodor.common.io.annotation.Value;

public class PropertiesLoaderTest {

	@PropertiesSource("loader.properties")
	public interface Settings {
		@Value(key = "app.name", defVal = "none")
		String name();

		@Value(key = "app.missing", defVal = "fallback")
		String missing();

		String plain();
	}

	@PropertiesSource("absent.properties")
	public interface AbsentSettings {
		@Value(key = "app.name", defVal = "none")
		String name();
	}

	@Before
	public void forgetLoadedProperties() throws Exception {
		// The loader keeps the first file it reads in a static field for the whole JVM.
		java.lang.reflect.Field props = PropertiesLoader.class.getDeclaredField("props");
		props.setAccessible(true);
		props.set(null, null);
	}

	@Test
	public void valuesComeFromTheFileOrTheirDefault() {
		Settings settings = (Settings) PropertiesLoader.load(Settings.class);
		assertEquals("jalnodor", settings.name());
		assertEquals("fallback", settings.missing());
		assertNull(settings.plain());
	}

	@Test(expected = PropertiesLoaderException.class)
	public void sourceNotOnTheClassPathThrows() {
		((AbsentSettings) PropertiesLoader.load(AbsentSettings.class)).name();
	}
}
