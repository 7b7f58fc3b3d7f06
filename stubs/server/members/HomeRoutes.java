/*
 * Members-server replacement (see MembersServer): the home screen's and the account's endpoints (profile, cart count, password).
 */
package members;

class HomeRoutes implements MembersServer.Area {

    @Override
    public void register(MembersServer server) {
    }
}
