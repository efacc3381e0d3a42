/*
 * Checks License.checkLicense with and without a license file. With no file the check passes. The
 * expired case loads a separate copy of License through its own class loader, with a temporary
 * folder ahead of the compiled classes. That copy reads the license file written there, and the
 * static state of the License the other tests use is left untouched.
 */
package com.selnorio.pdfprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseTest {

	@Test
	void passesWithoutLicenseFile() {
		assertTrue(License.checkLicense());
	}

	@Test
	void expiredLicenseFileStopsTheCheck(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("smartjprint.license"),
				"license.id=1\nlicense.process=2\nlicensee.name=Tester\ndate.expires=01/01/2020\n"
				+ "usage.limit=1\nlicense.type=evaluation\nselnorio.license.signature=abc");
		URL classes = License.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL(), classes},
				ClassLoader.getPlatformClassLoader())) {
			Class<?> license = loader.loadClass(License.class.getName());
			Method check = license.getMethod("checkLicense");
			// The method is called through reflection because the class comes from another loader,
			// so its exception arrives wrapped in InvocationTargetException. The expiry date
			// appears in the message, and licensee is still filled in from the file.
			InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> check.invoke(null));
			assertInstanceOf(RuntimeException.class, e.getCause());
			assertTrue(e.getCause().getMessage().contains("01/01/2020"));
			assertEquals("Tester", license.getField("licensee").get(null));
		}
	}
}
