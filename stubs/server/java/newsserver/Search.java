package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for search and headline accounts (J10-J11). */
final class Search {
	static void routes(Map<String, Backend.Route> r) {
	}
}
