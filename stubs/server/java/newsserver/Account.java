package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for accounts, profiles, the Me tab and the page-view log (J12-J14, J24). */
final class Account {
	static void routes(Map<String, Backend.Route> r) {
	}
}
