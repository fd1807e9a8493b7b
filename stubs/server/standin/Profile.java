package standin;

/**
 * The stand-in server's calls for a user's profile and its changes (part of the stand-in for App
 * For Life's backend). profile/edit keeps every field it is given that isn't empty, and the picture
 * uploaded as profile_picture; both answer the whole profile with its token.
 */
class Profile {

    static void register(StandInServer server) {
        server.route("api/profile", request -> server.data.profile(server.data.userById(request.required("id"))));
        server.route("api/profile/edit", request -> {
            Data data = server.data;
            Data.User user = data.caller(request);
            String email = request.param("email");
            if (email != null && !email.isEmpty() && data.userByEmail(email) != null && data.userByEmail(email) != user)
                throw new StandInServer.Refusal("This e-mail is already registered");
            user.email = request.param("email", user.email);
            user.password = request.param("password", user.password);
            user.name = request.param("name", user.name);
            user.location = request.param("location", user.location);
            user.membership_level = request.param("membership_level", user.membership_level);
            user.android_token = request.param("android_token", user.android_token);
            user.notification_receive_from_ou = Integer.parseInt(request.param("notification_receive_from_ou",
                    String.valueOf(user.notification_receive_from_ou)));
            byte[] picture = request.files.get("profile_picture");
            if (picture != null)
                user.image_url = data.savePicture("profile", picture);
            return data.profile(user);
        });
    }
}
