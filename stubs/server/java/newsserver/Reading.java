package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for the home channels, channel manager, article, photo news and topics (J02-J06). */
final class Reading {
	static void routes(Map<String, Backend.Route> r) {
	}
}
