package standin;

/**
 * The stand-in server's calls for a user's profile and its changes (part of the stand-in for App For Life's backend).
 */
class Profile {

    static void register(StandInServer server) {
    }
}
