/*
 * Members-server replacement (see MembersServer): the cashback, division, store and ledger endpoints.
 */
package members;

class CashbackRoutes implements MembersServer.Area {

    @Override
    public void register(MembersServer server) {
    }
}
