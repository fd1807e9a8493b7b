package standin;

/**
 * The stand-in server's calls for prayer requests: the lists, praying and saving (part of the stand-in for App For Life's backend).
 */
class Prayers {

    static void register(StandInServer server) {
    }
}
