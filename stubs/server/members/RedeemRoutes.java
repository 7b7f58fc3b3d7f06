/*
 * Members-server replacement (see MembersServer): the redeem endpoints (products, variants, cart, addresses, checkout, orders).
 */
package members;

class RedeemRoutes implements MembersServer.Area {

    @Override
    public void register(MembersServer server) {
    }
}
