package standin;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in server's calls for the home screen's numbers and its ad (part of the stand-in for
 * App For Life's backend). The numbers are computed from the server's state for the asking user.
 */
class Home {

    static final int COST_PER_CALL = 25;

    static void register(StandInServer server) {
        server.route("api/home/index", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            double lat = Double.parseDouble(request.required("lat"));
            double lng = Double.parseDouble(request.required("lng"));

            int prayers = 0, saved = 0, women = 0, newNeeds = 0, newSaves = 0;
            for (Data.Prayer prayer : data.prayers) {
                prayers += prayer.prayed_by.size();
                boolean isSaved = prayer.baby_saved.equals("1");
                String seen = (isSaved ? "save " : "need ") + prayer.prayer_id;
                if (isSaved)
                    saved++;
                else if (!prayer.prayed_by.contains(user.user_id))
                    women++;
                if (!user.seen.contains(seen)) {
                    user.seen.add(seen);
                    if (isSaved)
                        newSaves++;
                    else
                        newNeeds++;
                }
            }
            int donated = 0;
            for (Data.Donation donation : data.donations)
                if (donation.paid)
                    donated += donation.amount;
            int raised = donated;
            for (Data.Org org : data.organizations)
                raised += (int) org.donation_recived;

            Map<String, Object> appForLife = new LinkedHashMap<>();
            appForLife.put("total_prayers", prayers);
            appForLife.put("babies_saved", saved);
            appForLife.put("raised", raised);

            boolean admin = false;
            int near = 0, belong = 0;
            Data.Org group = null;
            for (Data.Org org : data.organizations) {
                admin |= org.admins.contains(user.user_id);
                if ((lat != 0 || lng != 0) && miles(lat, lng, org.lat, org.lng) <= 5)
                    near++;
                if (org.members.contains(user.user_id)) {
                    belong++;
                    if (group == null)
                        group = org;
                }
            }
            Map<String, Object> prayer = new LinkedHashMap<>();
            prayer.put("women_need", String.valueOf(women));
            prayer.put("new_needs", String.valueOf(newNeeds));
            prayer.put("new_saves", String.valueOf(newSaves));
            prayer.put("participation_frontliners", data.frontlinersParticipation());
            prayer.put("your_participation", data.participation(user));
            prayer.put("organization_admin", admin);

            Map<String, Object> sponsor = new LinkedHashMap<>();
            sponsor.put("cost_per_call", COST_PER_CALL);
            sponsor.put("donated_this_week", donated);
            sponsor.put("calls_this_week", donated / COST_PER_CALL);

            Map<String, Object> connect = new LinkedHashMap<>();
            connect.put("group_id", group == null ? "" : group.org_id);
            connect.put("group_image", group == null ? "" : data.url(group.image_url));
            connect.put("groups_in_app", data.organizations.size());
            connect.put("groups_within_5_miles", near);
            connect.put("you_belong_to_groups", belong);

            Data.Blog newest = null;
            int newBlogs = 0;
            for (Data.Blog blog : data.blogs) {
                if (newest == null || blog.created.compareTo(newest.created) > 0)
                    newest = blog;
                if (!LocalDate.parse(blog.created).isBefore(LocalDate.now().minusDays(7)))
                    newBlogs++;
            }
            Map<String, Object> learn = new LinkedHashMap<>();
            learn.put("title", newest == null ? "" : newest.title);
            learn.put("date", newest == null ? "" : newest.created);
            learn.put("author", newest == null ? "" : newest.author);
            learn.put("content", newest == null ? "" : newest.content);
            learn.put("blog_image", newest == null ? "" : data.url(newest.photo_url));
            learn.put("new_blogs", String.valueOf(newBlogs));

            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("prayers_this_week", data.prayersOffered(user));
            profile.put("social_score", data.socialScore(user));
            profile.put("user_image", data.url(user.image_url));

            Map<String, Object> home = new LinkedHashMap<>();
            home.put("app_for_life", appForLife);
            home.put("prayer", prayer);
            home.put("sponsor", sponsor);
            home.put("connect", connect);
            home.put("learn_blog_post", learn);
            home.put("profile", profile);
            return home;
        });
        server.route("api/home/ads", request -> {
            server.data.caller(request);
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("url", server.data.ad.url);
            ad.put("banner", server.data.url(server.data.ad.banner));
            return ad;
        });
    }

    /** The distance between two places in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }
}
