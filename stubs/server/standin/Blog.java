package standin;

/**
 * The stand-in server's calls for the blog posts (part of the stand-in for App For Life's backend).
 */
class Blog {

    static void register(StandInServer server) {
    }
}
