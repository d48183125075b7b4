package newsserver;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

/**
 * Entry to the stand-in back end. Robolectric loads test classes afresh in each sandbox, so the
 * server itself (Backend) is always loaded through the system class loader: one server per JVM.
 */
public final class NewsServer {
	/** Starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 unless already running; fails if a port is taken. */
	public static void start() {
		call("start");
	}

	/** Bodies posted so far to a path such as "/addSites.rob", oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> posted(String path) {
		return (List<String>) call("posted", path);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	private static Object call(String name, String... args) {
		try {
			Class<?> backend = Class.forName("newsserver.Backend", true, ClassLoader.getSystemClassLoader());
			Class<?>[] types = new Class<?>[args.length];
			Arrays.fill(types, String.class);
			return backend.getMethod(name, types).invoke(null, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("stand-in server: " + e.getCause(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
