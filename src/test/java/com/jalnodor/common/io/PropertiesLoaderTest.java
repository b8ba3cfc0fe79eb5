/*
 * Checks PropertiesLoader.load, which turns an interface annotated with a PropertiesSource file
 * into an object whose @Value methods return that file's key, or defVal when the key is absent.
 * The expected values show that each interface reads its own file. A method without @Value yields
 * null, and a source file missing from the class path raises PropertiesLoaderException.
 */
package com.jalnodor.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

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

	@PropertiesSource("other.properties")
	public interface OtherSettings {
		@Value(key = "app.name", defVal = "none")
		String name();
	}

	@PropertiesSource("absent.properties")
	public interface AbsentSettings {
		@Value(key = "app.name", defVal = "none")
		String name();
	}

	@Test
	public void valuesComeFromTheirOwnFileOrTheirDefault() {
		Settings settings = (Settings) PropertiesLoader.load(Settings.class);
		assertEquals("jalnodor", settings.name());
		assertEquals("other", ((OtherSettings) PropertiesLoader.load(OtherSettings.class)).name());
		assertEquals("fallback", settings.missing());
		assertNull(settings.plain());
	}

	@Test
	public void sourceNotOnTheClassPathThrowsAtEveryRead() {
		AbsentSettings absent = (AbsentSettings) PropertiesLoader.load(AbsentSettings.class);
		// Reading twice shows that the second call throws as well, not just the first.
		for (int read = 0; read < 2; read++) {
			try {
				absent.name();
				fail();
			} catch (PropertiesLoaderException expected) {
			}
		}
	}
}
