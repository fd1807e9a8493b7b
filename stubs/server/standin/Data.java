package standin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state (part of the stand-in for App For Life's backend): users,
 * organisations, prayer requests, blog posts and the ad, loaded from data.json, and the JSON shapes
 * the app reads for a profile and an organisation. Pictures are kept as paths below the root
 * (assets/uploads/...).
 */
public class Data {

    public static class User {
        public String user_id, name, email, password, phone, token, fb_token, android_token;
        public String location = "", image_url = "", membership_level = "Frontline";
        public int notification_receive_from_ou = 1;
        /** The prayer needs and saves already counted as new for this user (home/index). */
        public List<String> seen = new ArrayList<>();
    }

    public static class Org {
        public String org_id, name, type, email, phone, city, state, zipcode, location, location_description, org_desc, image_url;
        public double lat, lng, donation_recived;
        public boolean is_super, super_requested;
        public String forward_super_notifications = "0";
        public List<String> tags = new ArrayList<>(), members = new ArrayList<>(), admins = new ArrayList<>(), supers = new ArrayList<>();
    }

    public static class Prayer {
        public String prayer_id, name, org_id, requested_datetime, baby_saved = "0", baby_saved_date, url;
        public List<String> prayed_by = new ArrayList<>();
    }

    public static class Blog {
        public String title, author, created, content, long_content, photo_url, url;
    }

    /** A push message the server would send: recorded for its recipients, delivered nowhere. */
    public static class Notification {
        public String org_id, name, message;
        public List<String> to_users = new ArrayList<>();
    }

    /** A donation asked for; paid stays false unless a test sets the payment service to paid. */
    public static class Donation {
        public String user_id, org_id, sponsor_type;
        public int amount;
        public boolean paid;
    }

    public static class Ad {
        public String url, banner;
    }

    public List<User> users = new ArrayList<>();
    public List<Org> organizations = new ArrayList<>();
    public List<Prayer> prayers = new ArrayList<>();
    public List<Blog> blogs = new ArrayList<>();
    public Ad ad;
    public List<Notification> notifications = new ArrayList<>();
    public List<Donation> donations = new ArrayList<>();

    transient StandInServer server;
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Map<String, String> shortLinks = new HashMap<>();
    transient int pictures;

    static Data load(File file, StandInServer server) throws IOException {
        try (Reader in = new FileReader(file)) {
            Data data = StandInServer.GSON.fromJson(in, Data.class);
            data.server = server;
            data.uploads = new HashMap<>();
            data.shortLinks = new HashMap<>();
            return data;
        }
    }

    /** The full URL of a path below the root; "" for none. */
    String url(String path) {
        return path == null || path.isEmpty() ? "" : server.root() + path;
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public User userByEmail(String email) {
        for (User user : users)
            if (user.email.equalsIgnoreCase(email))
                return user;
        return null;
    }

    public User userById(String id) {
        for (User user : users)
            if (user.user_id.equals(id))
                return user;
        throw new StandInServer.Refusal("No such user");
    }

    /** The user whose token the call carries. */
    public User caller(StandInServer.Request request) {
        String token = request.required("token");
        for (User user : users)
            if (token.equals(user.token))
                return user;
        throw new StandInServer.Refusal("Invalid token, please sign in again");
    }

    public Org org(String id) {
        for (Org org : organizations)
            if (org.org_id.equals(id))
                return org;
        throw new StandInServer.Refusal("No such organization");
    }

    /** A picture kept under assets/uploads/<folder>/ with a 17-character name (the app reads the last 17). */
    String savePicture(String folder, byte[] picture) {
        // The counter is zero-padded to 13 digits, so with .jpg the name is 17 characters; the
        // first picture is 0000000000001.jpg.
        String path = "assets/uploads/" + folder + "/" + String.format("%013d.jpg", ++pictures);
        uploads.put(path, picture);
        return path;
    }

    byte[] upload(String path) throws IOException {
        byte[] picture = uploads.get(path);
        if (picture != null)
            return picture;
        File file = new File(StandInServer.HOME, path.replaceFirst("^assets/", ""));
        if (!file.isFile() || path.contains(".."))
            throw new StandInServer.Refusal("No such picture");
        return StandInServer.read(file);
    }

    String shorten(String longUrl) {
        // Codes count up in base 36 from the map size: the first link is 1, the tenth is a and the
        // thirty-seventh is 11.
        String code = Integer.toString(shortLinks.size() + 1, 36);
        shortLinks.put(code, longUrl);
        return server.root() + "s/" + code;
    }

    String expand(String code) {
        String longUrl = shortLinks.get(code);
        if (longUrl == null)
            throw new StandInServer.Refusal("No such link");
        return longUrl;
    }

    int prayersOffered(User user) {
        int count = 0;
        for (Prayer prayer : prayers)
            if (prayer.prayed_by.contains(user.user_id))
                count++;
        return count;
    }

    int babiesSaved(User user) {
        int count = 0;
        for (Prayer prayer : prayers)
            if (prayer.baby_saved.equals("1") && prayer.prayed_by.contains(user.user_id))
                count++;
        return count;
    }

    /** The calls the paid sponsor donations pay for: a user's, or everyone's for null. */
    int callsSponsored(User user) {
        int amount = 0;
        for (Donation donation : donations)
            if (donation.paid && "sponsor".equals(donation.sponsor_type) && (user == null || donation.user_id.equals(user.user_id)))
                amount += donation.amount;
        // Integer division drops any remainder below the cost of one call.
        return amount / Home.COST_PER_CALL;
    }

    int socialScore(User user) {
        return prayersOffered(user) + 10 * babiesSaved(user);
    }

    /** The share of all prayer requests this user has prayed for, in percent. */
    float participation(User user) {
        // For example, 3 prayers offered out of 12 requests gives 25.0; with no requests the
        // result is 0 rather than a division by zero.
        return prayers.isEmpty() ? 0 : 100f * prayersOffered(user) / prayers.size();
    }

    int orgPrayers(Org org) {
        int count = 0;
        for (Prayer prayer : prayers)
            if (org.org_id.equals(prayer.org_id))
                count += prayer.prayed_by.size();
        return count;
    }

    List<Org> affiliatesOf(Org superOrg) {
        List<Org> affiliates = new ArrayList<>();
        for (Org org : organizations)
            if (org.supers.contains(superOrg.org_id))
                affiliates.add(org);
        return affiliates;
    }

    /** The mean participation of the Frontline members, in percent. */
    float frontlinersParticipation() {
        float sum = 0;
        int count = 0;
        for (User user : users)
            if ("Frontline".equals(user.membership_level)) {
                sum += participation(user);
                count++;
            }
        return count == 0 ? 0 : sum / count;
    }

    /** A user's profile as the app reads it (models.UserInfoModel). */
    Map<String, Object> profile(User user) {
        List<Object> affiliates = new ArrayList<>();
        for (Org org : organizations)
            if (org.members.contains(user.user_id)) {
                Map<String, Object> affiliate = new LinkedHashMap<>();
                affiliate.put("org_id", org.org_id);
                affiliate.put("title", org.name);
                affiliate.put("type", org.type);
                affiliate.put("city", org.city);
                affiliate.put("state", org.state);
                affiliate.put("members", org.members.size());
                affiliate.put("affiliates", affiliatesOf(org).size());
                affiliate.put("prayers_offered", orgPrayers(org));
                affiliate.put("image_url", url(org.image_url));
                affiliate.put("is_admin", org.admins.contains(user.user_id) ? 1 : 0);
                affiliate.put("is_super", org.is_super ? 1 : 0);
                affiliates.add(affiliate);
            }
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("token", user.token);
        profile.put("user_id", user.user_id);
        profile.put("name", user.name);
        profile.put("email", user.email);
        profile.put("phone", user.phone);
        profile.put("location", user.location);
        profile.put("image_url", url(user.image_url));
        profile.put("membership_level", user.membership_level);
        profile.put("notification_receive_from_ou", user.notification_receive_from_ou);
        profile.put("prayers_offered_this_year", prayersOffered(user));
        profile.put("calls_sponsored_this_year", callsSponsored(user));
        profile.put("babies_saved_this_year", babiesSaved(user));
        profile.put("social_score", socialScore(user));
        profile.put("participation_percent", participation(user));
        profile.put("participation_frontliners_percent", frontlinersParticipation());
        profile.put("affiliates", affiliates);
        return profile;
    }
}
