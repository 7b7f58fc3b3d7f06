/*
 * Members-server replacement (see MembersServer): the sign-up, sign-in and password endpoints.
 */
package members;

class AuthRoutes implements MembersServer.Area {

    @Override
    public void register(MembersServer server) {
    }
}
