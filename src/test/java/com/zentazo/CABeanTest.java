/*
 * Checks that CABean takes its key from the value after "NO:" in the DN's OU, that setKey
 * overrides it, and that a DN without "NO:" gives null.
 */
package com.zentazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CABeanTest {

	@Test
	public void keyComesFromTheDnUnlessSet() {
		CABean bean = new CABean();
		bean.setDn("CN=Zhang San, OU=NO:12345, O=Org");
		assertEquals("12345", bean.getKey());
		bean.setKey("k1");
		assertEquals("k1", bean.getKey());

		CABean noKey = new CABean();
		noKey.setDn("CN=Zhang San, O=Org");
		assertNull(noKey.getKey());
	}
}
