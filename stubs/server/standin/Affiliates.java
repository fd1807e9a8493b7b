/*
 * Registers the organisation routes; each handler works on the in-memory server.data, refuses with
 * a Refusal when an id, token or right is wrong, and returns what the server sends back. Six of
 * the nine routes check through adminOf that the caller is an admin of the organisation.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's calls for running an organisation: admins, members, super affiliates and notifications (part of the stand-in for App For Life's backend).
 * A notification is recorded for the users who would get it (those who take affiliate news), and delivered nowhere.
 */
class Affiliates {

    static void register(StandInServer server) {
        server.route("api/organizations/make_admin", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org org = adminOf(data, user, request.required("org_id"));
            Data.User member = data.userById(request.required("user_id"));
            if (!org.members.contains(member.user_id))
                throw new StandInServer.Refusal(member.name + " is not a member of " + org.name);
            // Removing first means the id can't be listed twice when is_admin is 1, and any other
            // value leaves the member as a non-admin.
            org.admins.remove(member.user_id);
            if ("1".equals(request.required("is_admin")))
                org.admins.add(member.user_id);
            return Organizations.json(data, org, user);
        });
        server.route("api/organizations/update", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org org = adminOf(data, user, request.required("org_id"));
            org.type = request.param("type", org.type);
            org.name = request.param("name", org.name);
            org.email = request.param("email", org.email);
            org.phone = request.param("phone", org.phone);
            org.location = request.param("location", org.location);
            org.city = request.param("city", org.city);
            org.state = request.param("state", org.state);
            org.org_desc = request.param("org_desc", org.org_desc);
            org.forward_super_notifications = request.param("forward_super_notifications", org.forward_super_notifications);
            if (request.param("tags") != null) {
                org.tags.clear();
                for (String tag : request.param("tags").split("[\\s,]+"))
                    if (!tag.isEmpty())
                        org.tags.add(tag);
            }
            byte[] picture = request.files.get("org_picture");
            if (picture != null)
                org.image_url = data.savePicture("organizations", picture);
            return Organizations.json(data, org, user);
        });
        server.route("api/organizations/request_super/", request -> {
            Data.Org org = server.data.org(request.path.substring("api/organizations/request_super/".length()));
            org.super_requested = true;
            return Collections.singletonMap("org_id", org.org_id);
        });
        server.route("api/organizations/affiliate_list_super", request -> {
            Data.Org org = server.data.org(request.required("org_id"));
            List<Object> rows = new ArrayList<>();
            for (Data.Org other : server.data.organizations)
                if (other.is_super && other != org)
                    rows.add(row(other, org.supers.contains(other.org_id)));
            return Collections.singletonMap("super_orgs", rows);
        });
        server.route("api/organizations/affiliate_list", request -> {
            List<Object> rows = new ArrayList<>();
            for (Data.Org org : server.data.affiliatesOf(server.data.org(request.required("org_id"))))
                rows.add(row(org, null));
            return Collections.singletonMap("sub_orgs", rows);
        });
        // Joining (type 1) is the affiliate's admin's to do; leaving, also the super affiliate's admin's.
        server.route("api/organizations/affiliate_super", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org org = data.org(request.required("org_id")), superOrg = data.org(request.required("super_org_id"));
            boolean join = "1".equals(request.required("type"));
            // When leaving, an admin of superOrg skips the check; in every other case the caller
            // must be an admin of org.
            if (join || !superOrg.admins.contains(user.user_id))
                adminOf(data, user, org.org_id);
            if (!superOrg.is_super)
                throw new StandInServer.Refusal(superOrg.name + " is not a super affiliate");
            org.supers.remove(superOrg.org_id);
            if (join)
                org.supers.add(superOrg.org_id);
            return Organizations.json(data, org, user);
        });
        server.route("api/organizations/send_notification", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org org = adminOf(data, user, request.required("org_id"));
            return notify(data, user, org, request.param("name"), request.required("message"), org.members);
        });
        // To the admins of each chosen affiliate, and to its members where it forwards super notifications.
        server.route("api/organizations/send_notification_super", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Org superOrg = adminOf(data, user, request.required("org_id"));
            Set<String> to = new LinkedHashSet<>();
            for (String id : request.required("orgs_to_send").split("\\s*,\\s*")) {
                Data.Org org = data.org(id);
                if (!org.supers.contains(superOrg.org_id))
                    throw new StandInServer.Refusal(org.name + " is not an affiliate of " + superOrg.name);
                to.addAll(org.admins);
                if ("1".equals(org.forward_super_notifications))
                    to.addAll(org.members);
            }
            return notify(data, user, superOrg, superOrg.name, request.required("message"), to);
        });
        server.route("api/organizations/send_prayer_request", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            Data.Prayer prayer = new Data.Prayer();
            prayer.org_id = adminOf(data, user, request.required("org_id")).org_id;
            prayer.name = request.required("name");
            prayer.prayer_id = data.newId();
            prayer.requested_datetime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            prayer.url = data.url("prayers/" + prayer.prayer_id);
            data.prayers.add(prayer);
            return Prayers.json(data, prayer, user);
        });
    }

    /** The organisation, if the user is one of its admins. */
    private static Data.Org adminOf(Data data, Data.User user, String orgId) {
        Data.Org org = data.org(orgId);
        if (!org.admins.contains(user.user_id))
            throw new StandInServer.Refusal("Only an admin of " + org.name + " can do this");
        return org;
    }


    private static Map<String, Object> row(Data.Org org, Boolean member) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("org_id", org.org_id);
        row.put("name", org.name);
        if (member != null)
            row.put("is_mem", member);
        return row;
    }

    private static Data.Notification notify(Data data, Data.User sender, Data.Org org, String name, String message, Collection<String> users) {
        Data.Notification notification = new Data.Notification();
        notification.org_id = org.org_id;
        notification.name = name;
        notification.message = message;
        // The sender is left out, as is any user whose notification_receive_from_ou is not 1; an
        // unknown id refuses the whole call.
        for (String id : users)
            if (!id.equals(sender.user_id) && data.userById(id).notification_receive_from_ou == 1)
                notification.to_users.add(id);
        data.notifications.add(notification);
        return notification;
    }
}
