/*
 * Tests two helpers under the host runner: message lookup and formatting through a BundleDelegate,
 * and SafeMatcher's per-thread Matcher caching. Each test builds its own objects, so the tests
 * share no state.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;
import com.altevio.core.util.SafeMatcher;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class MessagesTest {

	@Test
	public void messagesFormatTheirArguments() {
		// The class loader is the test bundle's, because HostRunner loads this class through that
		// bundle, so the messages resource is looked up on the bundle's class path.
		BundleDelegate bundle = new BundleDelegate(getClass().getClassLoader(), "com.altevio.core.tests.test");
		Message greeting = bundle.createMessage("Greeting");
		Object[] args = { "Ann", 3 };
		// Without arguments get() returns the pattern as stored, with its placeholders kept.
		assertEquals("Hello {0}, {1} items", greeting.get());
		assertEquals("Hello Ann, 3 items", greeting.get(args));
		// The int array picks argument index 1 and the parallel Format array formats it, so 3
		// becomes "003" under pattern "000" while argument 0 keeps its default formatting.
		assertEquals("Hello Ann, 003 items",
				greeting.get(args, new int[] { 1 }, new Format[] { new DecimalFormat("000") }));
		// A message that exists ignores the fallback; only an absent key or an empty value yields
		// it.
		assertEquals("Hello Ann, 3 items", greeting.get(args, "fallback"));
		assertEquals("fallback", bundle.createMessage("Missing").get(args, "fallback"));
		assertEquals("fallback", bundle.createMessage("Empty").get(args, "fallback"));
	}

	@Test
	public void safeMatcherGivesEachThreadItsOwnMatcher() throws InterruptedException {
		SafeMatcher matcher = new SafeMatcher("abc");
		Matcher mine = matcher.get();
		Matcher[] other = new Matcher[1];
		// The one-slot array lets the lambda hand back the other thread's matcher; join makes that
		// write visible before the assertions.
		Thread thread = new Thread(() -> other[0] = matcher.get());
		thread.start();
		thread.join();
		assertNotSame(mine, other[0]);
		assertSame(mine, matcher.get());

		// The current thread's cached matcher keeps its old flags, so "ABC" still fails, while a
		// thread asking for the first time gets one built with CASE_INSENSITIVE.
		matcher.setFlags(Pattern.CASE_INSENSITIVE);
		assertFalse(matcher.get().reset("ABC").matches());
		thread = new Thread(() -> other[0] = matcher.get());
		thread.start();
		thread.join();
		assertTrue(other[0].reset("ABC").matches());
	}
}
