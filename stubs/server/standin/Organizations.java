package standin;

/**
 * The stand-in server's calls for organisations near a place, their detail, joining one and creating one (part of the stand-in for App For Life's backend).
 */
class Organizations {

    static void register(StandInServer server) {
    }
}
