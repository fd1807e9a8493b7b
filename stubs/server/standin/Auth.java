package standin;

import java.util.Collections;

/**
 * The stand-in server's sign-in calls (part of the stand-in for App For Life's backend): register,
 * login and forgotten password, by e-mail or by a Facebook token. Each signed-in answer is the user's
 * profile with its token. It can't ask Facebook whose a token is: it keeps the user it registered for it.
 */
class Auth {

    static void register(StandInServer server) {
        server.route("api/auth/register", request -> {
            Data data = server.data;
            String email = request.required("email");
            if (data.userByEmail(email) != null)
                throw new StandInServer.Refusal("This e-mail is already registered");
            Data.User user = new Data.User();
            user.user_id = data.newId();
            user.token = data.newId();
            user.email = email;
            user.password = request.required("password");
            user.name = request.required("name");
            user.phone = request.param("phone");
            data.users.add(user);
            return data.profile(user);
        });
        server.route("api/auth/login", request -> {
            // every refusal reads as the app expects (the splash opens the sign-in screen on it alone)
            Data.User user = server.data.userByEmail(request.param("email", ""));
            if (user == null || !user.password.equals(request.param("password")))
                throw new StandInServer.Refusal("Invalid password");
            return server.data.profile(user);
        });
        server.route("api/auth/register_with_fb", request -> {
            Data data = server.data;
            String fbToken = request.required("token");
            Data.User user = userByFbToken(data, fbToken);
            if (user == null) { // a token registered before answers its user
                // Facebook tells nothing here: a unique e-mail, a name to show, a password no one knows
                user = new Data.User();
                user.user_id = data.newId();
                user.token = data.newId();
                user.fb_token = fbToken;
                user.email = "fb-" + user.user_id + "@facebook.example";
                user.password = data.newId();
                user.name = "Facebook user";
                data.users.add(user);
            }
            return data.profile(user);
        });
        server.route("api/auth/login_with_fb", request -> {
            Data.User user = userByFbToken(server.data, request.required("token"));
            if (user == null)
                throw new StandInServer.Refusal("No account for this Facebook sign-in, please register with Facebook first");
            return server.data.profile(user);
        });
        server.route("api/auth/forget_password", request -> {
            Data.User user = server.data.userByEmail(request.required("email"));
            if (user == null)
                throw new StandInServer.Refusal("No account with this e-mail");
            return Collections.singletonMap("msg", "We have sent the instructions to reset your password to " + user.email + ".");
        });
    }

    static Data.User userByFbToken(Data data, String fbToken) {
        for (Data.User user : data.users)
            if (fbToken.equals(user.fb_token))
                return user;
        return null;
    }
}
