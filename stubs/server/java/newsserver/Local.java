package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for weather, sharing and push (J21-J23). */
final class Local {
	static void routes(Map<String, Backend.Route> r) {
	}
}
