package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for the older version's feeds, search and comments (O1-O8). */
final class Legacy {
	static void routes(Map<String, Backend.Route> r) {
	}
}
