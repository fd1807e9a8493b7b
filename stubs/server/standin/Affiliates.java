package standin;

/**
 * The stand-in server's calls for running an organisation: admins, members, super affiliates and notifications (part of the stand-in for App For Life's backend).
 */
class Affiliates {

    static void register(StandInServer server) {
    }
}
