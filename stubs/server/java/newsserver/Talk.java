package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for comments, jokes and videos (J07-J09). */
final class Talk {
	static void routes(Map<String, Backend.Route> r) {
	}
}
