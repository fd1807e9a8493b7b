package standin;

/**
 * The stand-in server's calls for donations: the donation pages and the donate call, which answer unpaid (part of the stand-in for App For Life's backend).
 */
class Donations {

    static void register(StandInServer server) {
    }
}
