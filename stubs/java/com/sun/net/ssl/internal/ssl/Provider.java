package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the JDK 8 JSSE provider class, which Java 17 no longer ships: JSSE is built in
 * there as provider SunJSSE, so this one only bears that name and Security.addProvider leaves the
 * installed provider in place.
 */
public final class Provider extends java.security.Provider {

	private static final long serialVersionUID = 1L;

	public Provider() {
		// Unlike the JDK 8 class, this one registers no services, such as SSLContext.
		super("SunJSSE", "17", "Stand-in for the JDK 8 JSSE provider");
	}
}
