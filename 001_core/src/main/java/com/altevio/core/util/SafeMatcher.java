package com.altevio.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * SafeMatcher class makes the Matcher thread local.
 * Note: This will create a new Matcher for each Thread.
 */
public class SafeMatcher extends ThreadLocal<Matcher> {
	private Pattern pattern;

	public SafeMatcher(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public SafeMatcher(String regex, int flags) {
		this.pattern = Pattern.compile(regex, flags);
	}

	/**
	 * Matchers already created for threads keep the old pattern.
	 */
	public void setFlags(int flags) {
		this.pattern = Pattern.compile(pattern.pattern(), flags);
	}

	@Override
	protected Matcher initialValue() {
		// Each thread's matcher starts on empty input and must be reset with real input before
		// use.
		return pattern.matcher("");
	}
}
