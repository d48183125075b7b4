package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for favourites, history, feedback and settings (J18-J20). */
final class Personal {
	static void routes(Map<String, Backend.Route> r) {
	}
}
