package standin;

import java.nio.charset.StandardCharsets;

/**
 * The stand-in server's calls for donations: the donation pages and the donate call, which answer unpaid (part of the stand-in for App For Life's backend).
 */
public class Donations {

    /** The payment service's answer: unpaid, unless a test sets it to paid. */
    public static boolean paid;

    static void register(StandInServer server) {
        // donation/donate/<user_id>/sponsor, .../general or .../org/<org_id>: a page that takes no payment
        server.route("donation/donate/", request -> {
            String[] path = request.path.split("/");
            Data.User user = server.data.userById(path[2]);
            String cause = path[3].equals("org") ? server.data.org(path[4]).name
                    : path[3].equals("sponsor") ? "Sponsor calls for women in crisis" : "App For Life";
            String page = "<html><body><h1>Donate: " + cause + "</h1><p>" + user.name
                    + ", no payment is taken here: not paid, nothing was charged.</p>"
                    + "<p><a href=\"iosappforlife://home\">Back to App For Life</a></p></body></html>";
            return new StandInServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        server.route("api/donation/donate", request -> {
            Data.Donation donation = new Data.Donation();
            donation.user_id = server.data.caller(request).user_id;
            donation.amount = Integer.parseInt(request.required("amount"));
            donation.sponsor_type = request.param("sponsor_type");
            donation.org_id = "org".equals(donation.sponsor_type) ? server.data.org(request.required("org_id")).org_id : null;
            donation.paid = paid;
            server.data.donations.add(donation);
            if (!paid)
                throw new StandInServer.Refusal("The payment service is not connected: not paid, nothing was charged.");
            if (donation.org_id != null)
                server.data.org(donation.org_id).donation_recived += donation.amount;
            return donation;
        });
    }
}
