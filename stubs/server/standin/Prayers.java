package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's calls for prayer requests: the lists, praying and saving (part of the stand-in for App For Life's backend).
 * A need lists for a user until the user has prayed for it or it is saved; praying again counts once.
 */
class Prayers {

    static void register(StandInServer server) {
        server.route("api/prayers/all", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            boolean saved = "1".equals(request.param("saved"));
            List<Data.Prayer> rows = new ArrayList<>();
            for (Data.Prayer prayer : data.prayers)
                if (saved ? prayer.baby_saved.equals("1") : !prayer.baby_saved.equals("1") && !prayer.prayed_by.contains(user.user_id))
                    rows.add(prayer);
            rows.sort(Comparator.comparing((Data.Prayer p) -> saved ? p.baby_saved_date : p.requested_datetime).reversed());
            int limit = request.param("limit") == null ? rows.size() : Integer.parseInt(request.param("limit"));
            List<Object> prayers = new ArrayList<>();
            for (Data.Prayer prayer : rows.subList(0, Math.min(limit, rows.size())))
                prayers.add(json(data, prayer, user));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("has_more", rows.size() > limit);
            answer.put("call_sponsered", data.callsSponsored(null));
            answer.put("prayers", prayers);
            return answer;
        });
        server.route("api/prayers/pray", request -> {
            Data.User user = server.data.caller(request);
            Data.Prayer prayer = prayer(server.data, request.required("prayer_id"));
            if (!prayer.prayed_by.contains(user.user_id))
                prayer.prayed_by.add(user.user_id);
            return json(server.data, prayer, user);
        });
        server.route("api/prayers/save", request -> {
            Data.User user = server.data.caller(request);
            Data.Prayer prayer = prayer(server.data, request.required("prayer_id"));
            if (!server.data.org(prayer.org_id).admins.contains(user.user_id))
                throw new StandInServer.Refusal("Only an admin of the organization can save a prayer request");
            if (!prayer.baby_saved.equals("1")) {
                prayer.baby_saved = "1";
                prayer.baby_saved_date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            }
            return json(server.data, prayer, user);
        });
        server.route("api/prayers/pray_all", request -> {
            Data.User user = server.data.caller(request);
            int count = 0;
            for (Data.Prayer prayer : server.data.prayers)
                if (!prayer.baby_saved.equals("1") && !prayer.prayed_by.contains(user.user_id)) {
                    prayer.prayed_by.add(user.user_id);
                    count++;
                }
            return Collections.singletonMap("prayed", count);
        });
    }

    static Data.Prayer prayer(Data data, String id) {
        for (Data.Prayer prayer : data.prayers)
            if (prayer.prayer_id.equals(id))
                return prayer;
        throw new StandInServer.Refusal("No such prayer request");
    }


    /** A prayer request as the app reads it (models.PrayersInfoModel), seen by this user; its social score counts its shared links. */
    static Map<String, Object> json(Data data, Data.Prayer prayer, Data.User user) {
        Data.Org org = data.org(prayer.org_id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("prayer_id", prayer.prayer_id);
        json.put("name", prayer.name);
        json.put("organization_title", org.name);
        json.put("requested_datetime", prayer.requested_datetime);
        json.put("baby_saved", prayer.baby_saved);
        json.put("baby_saved_date", prayer.baby_saved_date);
        json.put("total_prayers", String.valueOf(prayer.prayed_by.size()));
        json.put("social_score", String.valueOf(Collections.frequency(data.shortLinks.values(), prayer.url)));
        json.put("url", prayer.url);
        json.put("is_admin", String.valueOf(org.admins.contains(user.user_id)));
        json.put("prayed_or_not", prayer.prayed_by.contains(user.user_id));
        return json;
    }
}
