// Stand-in for JPush's JCoreInterface: the debug-mode switch.
package cn.jiguang.api;

public final class JCoreInterface {
	private static boolean sDebugMode;

	private JCoreInterface() {
	}

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}
}
