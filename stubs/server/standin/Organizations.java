package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in server's calls for organisations near a place, their detail, joining one and creating one (part of the stand-in for App For Life's backend).
 */
class Organizations {

    static void register(StandInServer server) {
        // With lat/lng (connect list, map): the nearest first, {"organizations", "has_more"}; without
        // (the home's and AppUtils' affiliate lists): a plain array in the data file's order.
        server.route("api/organizations/all", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            int limit = Integer.parseInt(request.required("limit"));
            String search = request.param("search") == null ? "" : request.param("search").trim().toLowerCase();
            List<Data.Org> found = new ArrayList<>();
            for (Data.Org org : data.organizations)
                if (search.isEmpty() || matches(org, search))
                    found.add(org);
            String lat = request.param("lat");
            if (lat != null) {
                double y = Double.parseDouble(lat), x = Double.parseDouble(request.required("lng")), scale = Math.cos(Math.toRadians(y));
                found.sort(Comparator.comparingDouble(org -> Math.pow(org.lat - y, 2) + Math.pow((org.lng - x) * scale, 2)));
            }
            List<Object> rows = new ArrayList<>();
            for (Data.Org org : found.subList(0, Math.min(limit, found.size())))
                rows.add(json(data, org, user));
            if (lat == null)
                return rows;
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("organizations", rows);
            answer.put("has_more", found.size() > limit);
            return answer;
        });
        server.route("api/organizations/", request ->
                json(server.data, server.data.org(request.required("id")), server.data.caller(request)));
        server.route("api/organizations/affiliate", request -> {
            Data.User user = server.data.caller(request);
            Data.Org org = server.data.org(request.required("org_id"));
            if (org.members.contains(user.user_id))
                throw new StandInServer.Refusal("You are already affiliated with " + org.name);
            org.members.add(user.user_id);
            return json(server.data, org, user);
        });
        server.route("api/organizations/add", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org org = new Data.Org();
            org.org_id = data.newId();
            org.type = request.required("type");
            org.name = request.required("name");
            org.email = request.param("email");
            org.phone = request.param("phone");
            org.location = request.param("location");
            org.city = request.param("city");
            org.state = request.param("state");
            org.zipcode = request.param("zipcode");
            org.location_description = request.param("address_instructions");
            org.org_desc = request.param("description");
            if (request.param("lat") != null) {
                org.lat = Double.parseDouble(request.param("lat"));
                org.lng = Double.parseDouble(request.required("lng"));
            }
            if (request.param("tags") != null && !request.param("tags").trim().isEmpty())
                org.tags.addAll(Arrays.asList(request.param("tags").trim().split("\\s*,\\s*")));
            byte[] picture = request.files.get("org_picture");
            org.image_url = picture == null ? "" : data.savePicture("organizations", picture);
            org.members.add(user.user_id);
            org.admins.add(user.user_id);
            data.organizations.add(org);
            return json(data, org, user);
        });
    }

    private static boolean matches(Data.Org org, String word) {
        for (String text : new String[]{org.name, org.city, org.state})
            if (text != null && text.toLowerCase().contains(word))
                return true;
        for (String tag : org.tags)
            if (tag.toLowerCase().contains(word))
                return true;
        return false;
    }

    /** An organisation as the app reads it (models.OrganizationInfoModel), seen by the given user. */
    static Map<String, Object> json(Data data, Data.Org org, Data.User user) {
        int score = 0;
        List<Object> members = new ArrayList<>();
        for (String id : org.members) {
            Data.User member = data.userById(id);
            score += data.socialScore(member);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", member.user_id);
            row.put("name", member.name);
            row.put("is_admin", org.admins.contains(id) ? 1 : 0);
            row.put("prayed_offered", data.prayersOffered(member));
            row.put("social_score", data.socialScore(member));
            members.add(row);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("org_id", org.org_id);
        json.put("name", org.name);
        json.put("type", org.type);
        json.put("email", org.email);
        json.put("phone", org.phone);
        json.put("city", org.city);
        json.put("state", org.state);
        json.put("zipcode", org.zipcode);
        json.put("location", org.location);
        json.put("location_description", org.location_description);
        json.put("org_desc", org.org_desc);
        json.put("image_url", data.url(org.image_url));
        json.put("donation_recived", String.format(Locale.US, "%.2f", org.donation_recived));
        json.put("total_prayers", data.orgPrayers(org));
        json.put("social_score", score);
        json.put("lat", org.lat);
        json.put("lng", org.lng);
        json.put("members", org.members.size());
        json.put("tags", org.tags);
        json.put("members_list", members);
        json.put("forward_super_notifications", org.forward_super_notifications);
        json.put("affiliate", org.members.contains(user.user_id));
        return json;
    }
}
