/*
 * Answers any caller with a valid token with every blog post, sorted in descending order by the
 * created text.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's calls for the blog posts (part of the stand-in for App For Life's backend).
 */
class Blog {

    static void register(StandInServer server) {
        server.route("api/blog/all", request -> {
            Data data = server.data;
            data.caller(request);
            List<Data.Blog> blogs = new ArrayList<>(data.blogs);
            blogs.sort((a, b) -> b.created.compareTo(a.created));
            List<Object> posts = new ArrayList<>();
            for (Data.Blog blog : blogs) {
                Map<String, Object> post = new LinkedHashMap<>();
                post.put("title", blog.title);
                post.put("author", blog.author);
                post.put("created", blog.created);
                post.put("content", blog.content);
                post.put("long_content", blog.long_content);
                post.put("photo_url", data.url(blog.photo_url));
                post.put("url", blog.url);
                posts.add(post);
            }
            return posts;
        });
    }
}
