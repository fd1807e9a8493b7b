package standin;

/**
 * The stand-in server's calls for the home screen's numbers and its ad (part of the stand-in for App For Life's backend).
 */
class Home {

    static void register(StandInServer server) {
    }
}
