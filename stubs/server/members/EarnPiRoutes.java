/*
 * Members-server replacement (see MembersServer): the earn-PI endpoints (campaigns, products, stores, cart, bookings, scan).
 */
package members;

class EarnPiRoutes implements MembersServer.Area {

    @Override
    public void register(MembersServer server) {
    }
}
