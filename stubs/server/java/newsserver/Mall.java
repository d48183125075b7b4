package newsserver;

import java.util.Map;

/** The stand-in back end's endpoints for coins, the mall, addresses and invitations (J15-J17). */
final class Mall {
	static void routes(Map<String, Backend.Route> r) {
	}
}
